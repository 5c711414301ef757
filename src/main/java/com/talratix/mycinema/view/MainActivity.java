package com.talratix.mycinema.view;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talratix.mycinema.R;

/**
 * The start: the five tabs in a pager that does not swipe, switched by the bottom navigation.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Fragment[] pages = {new CurrentMoviesFullFragment(), new TopMoviesFullFragment(),
                new UpcomingMoviesFullFragment(), SearchFragment.newInstance(), FavouriteFragment.newInstance()};
        final CustomViewPager viewPager = findViewById(R.id.view_pager);
        // Every page keeps its view, so a tab's list is loaded once and not appended again.
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });

        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        // Each item's order in the menu is the index of its page.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                viewPager.setCurrentItem(item.getOrder(), false);
                return true;
            }
        });
    }
}
