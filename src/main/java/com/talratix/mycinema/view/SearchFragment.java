/*
 * Search screen with a query box and seven genre cards. A submitted query is saved to the
 * recent-suggestions provider and sent to the movie search API for its first page. If that page
 * reports any results, the whole response and the query are passed to SearchDetailActivity;
 * otherwise a toast is shown. Typing re-queries the recent-suggestions provider to feed the
 * suggestion list, and choosing a suggestion submits it. Each genre card records a title and a
 * Constants key in shared fields and opens GenreDetailActivity with them.
 */
package com.talratix.mycinema.view;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.talratix.mycinema.R;
import com.talratix.mycinema.controller.MySuggestionProvider;
import com.talratix.mycinema.controller.SearchSuggestionAdapter;
import com.talratix.mycinema.model.MovieBase;
import com.talratix.mycinema.util.Constants;
import com.talratix.mycinema.util.MoviesAPIService;
import com.talratix.mycinema.util.RetrofitMoviesClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SearchFragment extends Fragment {

    /**
     * Created in onCreate, which runs before onCreateView, so it exists before any query can be
     * submitted.
     */
    private MoviesAPIService service;
    private SearchView searchView;
    private String queryString;
    private SearchSuggestionAdapter mSuggestionAdapter;

    CardView cardViewAction, cardViewComedy, cardViewCrime, cardViewDrama, cardViewHorror, cardViewRomantic, cardViewSciFi ;
    /**
     * Written by a card's click handler just before goToGenreDetailPage reads them, so they hold
     * only the last card tapped.
     */
    String  currentItemTitle, currentItemType;

    public static SearchFragment newInstance(){
        return new SearchFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRetrofitInstance();
    }

    /**
     * Clears the box when the user comes back to this screen. Passing false sets the text without
     * submitting it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        searchView.setQuery("", false);
    }

    /**
     * searchView is assigned here; onResume relies on it, which the fragment lifecycle allows
     * because onCreateView runs before onResume.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        searchView = rootView.findViewById(R.id.search_view);
        initializeSearchView(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*
        *   key = 28: Action
        *   key = 27: Horror
        *   key = 35: Comedy
        *   key = 18: DRAMA
        *   key = 10749: ROMANCE
        *   key = 80 : CRIME
        *   key = 878: Science Fiction
        * */

        //On click of action movie graphic
        cardViewAction = view.findViewById(R.id.card_action);
        // All seven handlers follow one pattern: set currentItemType from Constants and a display
        // title, then open the genre page.
        cardViewAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItemType = Constants.ACTION;
                currentItemTitle = "Action";
                goToGenreDetailPage();
            }
        });

        cardViewHorror = view.findViewById(R.id.card_horror);
        cardViewHorror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItemType = Constants.HORROR;
                currentItemTitle = "Horror";
                goToGenreDetailPage();
            }
        });

        cardViewComedy = view.findViewById(R.id.card_comedy);
        cardViewComedy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItemType = Constants.COMEDY;
                currentItemTitle = "Comedy";
                goToGenreDetailPage();
            }
        });

        cardViewDrama = view.findViewById(R.id.card_drama);
        cardViewDrama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItemType = Constants.DRAMA;
                currentItemTitle = "Drama";
                goToGenreDetailPage();
            }
        });

        cardViewRomantic = view.findViewById(R.id.card_romantic);
        cardViewRomantic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItemType = Constants.ROMANCE;
                currentItemTitle = "Romance";
                goToGenreDetailPage();
            }
        });

        cardViewCrime = view.findViewById(R.id.card_crime);
        cardViewCrime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItemType = Constants.CRIME;
                currentItemTitle = "Crime";
                goToGenreDetailPage();
            }
        });

        cardViewSciFi = view.findViewById(R.id.card_science_fiction);
        cardViewSciFi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItemType = Constants.SCIENCE_FICTION;
                currentItemTitle = "Science-Fiction";
                goToGenreDetailPage();
            }
        });
    }

    /**
     * Sends the display title under "genreType" and the Constants value under "genreKey". Both
     * come from the fields set by the last card click, so a call before any click sends nulls.
     */
    public void goToGenreDetailPage(){
        Intent intent = new Intent(getActivity(), GenreDetailActivity.class);
        intent.putExtra("genreType", currentItemTitle);
        intent.putExtra("genreKey", currentItemType);
        startActivity(intent);
    }


    private void getRetrofitInstance() {
        service = RetrofitMoviesClient.getMoviesClient().create(MoviesAPIService.class);
    }

    /**
     * The adapter starts with a null cursor, so no suggestions appear until onQueryTextChange
     * supplies one.
     */
    private void initializeSearchView(View view) {
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryRefinementEnabled(true);
        mSuggestionAdapter = new SearchSuggestionAdapter(getActivity(), null, 0);
        searchView.setSuggestionsAdapter(mSuggestionAdapter);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // An empty query only shows a toast and neither saves nor searches. A non-empty one is
            // stored as a recent suggestion before the request, so it stays saved even if the
            // search then fails or finds nothing. Returning false leaves SearchView's own submit
            // handling in place.
            @Override
            public boolean onQueryTextSubmit(final String s) {
                queryString = s;
                if(queryString.isEmpty()){
                    Toast.makeText(getActivity(),"No query entered to display any result",Toast.LENGTH_SHORT).show();
                } else {
                    SearchRecentSuggestions search = new SearchRecentSuggestions(getActivity(), MySuggestionProvider.AUTHORITY, MySuggestionProvider.MODE);
                    search.saveRecentQuery(queryString, null);
                    initializeMovieData();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs on every change, including when the text is cleared. changeCursor replaces
                // and closes the previous suggestion cursor.
                Cursor searchCursor = getRecentSuggestions(newText);
                mSuggestionAdapter.changeCursor(searchCursor);
                return false;
            }
        });

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            // Puts the chosen suggestion's text in the box with submit set to true, which runs
            // onQueryTextSubmit as if the user had typed and submitted it. Returning true stops
            // SearchView's default suggestion handling.
            @Override
            public boolean onSuggestionClick(int position) {
                searchView.setQuery(mSuggestionAdapter.getSuggestionText(position), true);
                return true;
            }
        });
    }

    // Queries the recent-suggestions provider directly for entries matching the query
    public Cursor getRecentSuggestions(String query){
        // Builds a content URI from the provider's authority and the SearchManager suggestion
        // query path, and passes the typed text as the single selection argument. The returned
        // cursor goes straight to the suggestion adapter.
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(MySuggestionProvider.AUTHORITY);
        uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        String[] selArgs = {query};
        Uri uri = uriBuilder.build();
        return getContext().getContentResolver().query(uri, null, " ?", selArgs, null);
    }

    /**
     * Asks for page Constants.PAGE, the same page SearchDetailActivity starts counting from, so
     * that activity does not fetch this page again.
     */
    private void initializeMovieData() {
        Call<MovieBase> call = service.getSearchedMovies("YOUR_API_KEY", queryString, Constants.PAGE, Constants.ADULT, "vote_average.desc");
        call.enqueue(new Callback<MovieBase>() {
            @Override
            public void onResponse(Call<MovieBase> call, Response<MovieBase> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The total counts results across all pages. A positive total does not promise
                // visible movies, since SearchDetailActivity drops entries without a poster or a
                // release date.
                int totalResults = response.body().getTotalResults();
                if(totalResults > 0) {
                    goToSearchDetailPage(response.body());
                } else {
                    Toast.makeText(getContext(),"No movie results to be displayed", Toast.LENGTH_SHORT).show();
                }
            }

            // Covers network errors and responses without a body, using the same message as an
            // empty result.
            @Override
            public void onFailure(Call<MovieBase> call, Throwable t) {
                Toast.makeText(getContext(),"No movie results to be displayed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The whole first-page response is stored as a Serializable under "data" and the query under
     * "query". SearchDetailActivity reads these exact keys and uses the query for its later pages.
     */
    private void goToSearchDetailPage(MovieBase movieBase) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", movieBase);
        bundle.putString("query",queryString);
        Intent searchMoviesIntent = new Intent(getActivity(), SearchDetailActivity.class);
        searchMoviesIntent.putExtra("movieBundle",bundle);
        startActivity(searchMoviesIntent);
    }
}
