/*
 * A small working replacement of the movie-database web API that the app calls (util.MoviesAPIService),
 * for the tests and the start command, which can't reach the real one. It serves its own data file,
 * movies.json beside this file, and computes every reply from the request and that data:
 * - GET 3/movie/now_playing: films released in the last 40 days, today included, newest first;
 *   3/movie/top_rated: every film that is not upcoming, by vote_average, highest first;
 *   3/movie/upcoming: films released after today, soonest first; another list name answers 404.
 * - GET 3/discover/movie: every film, filtered by with_genres (a genre id) and with_people (a cast
 *   member's id), by vote_average when sort_by is vote_average.desc, else by popularity.
 * - GET 3/search/movie: films whose title holds the query, case-insensitively, by popularity.
 * - GET 3/movie/{id}: one film with its genres and runtime, and credits.cast and videos.results as
 *   append_to_response asks; an unknown id answers 404.
 * Lists page by 20 (page, total_pages, total_results). A film's release date is either a date or
 * "released_days_ago", days before today (negative: after today), so upcoming films stay upcoming.
 * api_key is not checked. The films hold no adult film and no video release.
 * While setDown(true) holds, every request answers 503, as a server that is down.
 */
package movieapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MovieApiServer {

    private static final int PAGE_SIZE = 20;
    private static final int NOW_PLAYING_DAYS = 40;
    private static final Pattern MOVIE_PATH = Pattern.compile("/3/movie/([^/]+)");

    private final Gson gson = new Gson();
    private final Map<Integer, String> genres = new HashMap<>();
    private final Map<Integer, JsonArray> people = new HashMap<>();
    private final List<JsonObject> movies = new ArrayList<>();
    private final HttpServer server;
    private volatile boolean down;

    /**
     * Starts serving on a free port of 127.0.0.1.
     */
    public MovieApiServer() throws IOException {
        JsonObject data = gson.fromJson(new InputStreamReader(
                MovieApiServer.class.getResourceAsStream("movies.json"), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement genre : data.getAsJsonArray("genres")) {
            genres.put(genre.getAsJsonArray().get(0).getAsInt(), genre.getAsJsonArray().get(1).getAsString());
        }
        for (JsonElement person : data.getAsJsonArray("people")) {
            people.put(person.getAsJsonArray().get(0).getAsInt(), person.getAsJsonArray());
        }
        for (JsonElement movie : data.getAsJsonArray("movies")) {
            movies.add(movie.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        String path = exchange.getRequestURI().getPath();
        LocalDate today = LocalDate.now();
        JsonObject reply = null;
        Matcher movie = MOVIE_PATH.matcher(path);
        if (movie.matches()) {
            String name = movie.group(1);
            if (name.equals("now_playing")) {
                reply = page(query, today, m -> released(m, today) && !releaseDate(m, today).isBefore(today.minusDays(NOW_PLAYING_DAYS)),
                        Comparator.comparing((JsonObject m) -> releaseDate(m, today)).reversed());
            } else if (name.equals("top_rated")) {
                reply = page(query, today, m -> !upcoming(m, today), byNumber("vote_average"));
            } else if (name.equals("upcoming")) {
                reply = page(query, today, m -> upcoming(m, today), Comparator.comparing((JsonObject m) -> releaseDate(m, today)));
            } else if (name.matches("\\d+")) {
                reply = detail(Long.parseLong(name), query.getOrDefault("append_to_response", ""), today);
            }
        } else if (path.equals("/3/discover/movie")) {
            String genre = query.get("with_genres");
            String person = query.get("with_people");
            reply = page(query, today,
                    m -> (genre == null || contains(m.getAsJsonArray("genre_ids"), genre))
                            && (person == null || castIds(m).contains(person)),
                    byNumber("vote_average.desc".equals(query.get("sort_by")) ? "vote_average" : "popularity"));
        } else if (path.equals("/3/search/movie")) {
            String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            reply = page(query, today, m -> m.get("title").getAsString().toLowerCase(Locale.ROOT).contains(text), byNumber("popularity"));
        }
        int status = 200;
        if (down) {
            status = 503;
            reply = new JsonObject();
            // This error body has only status_message, while the real API's error replies also
            // carry status_code and success fields.
            reply.addProperty("status_message", "The service is down.");
        } else if (reply == null) {
            status = 404;
            reply = new JsonObject();
            reply.addProperty("status_message", "The resource you requested could not be found.");
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject page(Map<String, String> query, LocalDate today, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : movies) {
            if (filter.test(m)) {
                found.add(m);
            }
        }
        found.sort(order);
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            results.add(summary(found.get(i), today));
        }
        // Lists here carry only page, results, total_pages and total_results, while the real
        // now_playing and upcoming replies also give a dates range.
        JsonObject reply = new JsonObject();
        reply.addProperty("page", page);
        reply.add("results", results);
        reply.addProperty("total_pages", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        reply.addProperty("total_results", found.size());
        return reply;
    }

    /**
     * A film as lists show it.
     */
    private JsonObject summary(JsonObject m, LocalDate today) {
        JsonObject out = new JsonObject();
        for (String field : new String[]{"id", "title", "original_title", "original_language", "overview",
                "poster_path", "backdrop_path", "popularity", "vote_count", "vote_average"}) {
            if (m.has(field)) {
                out.add(field, m.get(field));
            }
        }
        LocalDate date = releaseDate(m, today);
        if (date != null) {
            out.addProperty("release_date", date.toString());
        }
        out.addProperty("adult", false);
        out.addProperty("video", false);
        return out;
    }

    private JsonObject detail(long id, String append, LocalDate today) {
        for (JsonObject m : movies) {
            if (m.get("id").getAsLong() != id) {
                continue;
            }
            JsonObject out = summary(m, today);
            // The real detail reply also has fields such as budget, revenue, status and tagline,
            // which this one leaves out.
            out.add("runtime", m.get("runtime"));
            JsonArray genreList = new JsonArray();
            for (JsonElement genreId : m.getAsJsonArray("genre_ids")) {
                JsonObject genre = new JsonObject();
                genre.addProperty("id", genreId.getAsInt());
                genre.addProperty("name", genres.get(genreId.getAsInt()));
                genreList.add(genre);
            }
            out.add("genres", genreList);
            List<String> parts = List.of(append.split(","));
            if (parts.contains("credits")) {
                JsonArray cast = new JsonArray();
                for (JsonElement role : m.getAsJsonArray("cast")) {
                    JsonArray person = people.get(role.getAsJsonArray().get(0).getAsInt());
                    JsonObject member = new JsonObject();
                    member.add("id", person.get(0));
                    member.add("name", person.get(1));
                    member.add("profile_path", person.get(2));
                    member.add("character", role.getAsJsonArray().get(1));
                    cast.add(member);
                }
                JsonObject credits = new JsonObject();
                credits.add("cast", cast);
                out.add("credits", credits);
            }
            if (parts.contains("videos")) {
                JsonArray results = new JsonArray();
                for (JsonElement key : m.getAsJsonArray("videos")) {
                    // Each video here holds only a key and a fixed site, while the real API's
                    // video results also give fields such as name and type.
                    JsonObject video = new JsonObject();
                    video.add("key", key);
                    video.addProperty("site", "YouTube");
                    results.add(video);
                }
                JsonObject videos = new JsonObject();
                videos.add("results", results);
                out.add("videos", videos);
            }
            return out;
        }
        return null;
    }

    private static LocalDate releaseDate(JsonObject m, LocalDate today) {
        if (m.has("released_days_ago")) {
            return today.minusDays(m.get("released_days_ago").getAsInt());
        }
        return m.has("release_date") ? LocalDate.parse(m.get("release_date").getAsString()) : null;
    }

    private static boolean released(JsonObject m, LocalDate today) {
        return releaseDate(m, today) != null && !upcoming(m, today);
    }

    private static boolean upcoming(JsonObject m, LocalDate today) {
        LocalDate date = releaseDate(m, today);
        return date != null && date.isAfter(today);
    }

    private static List<String> castIds(JsonObject m) {
        List<String> ids = new ArrayList<>();
        for (JsonElement role : m.getAsJsonArray("cast")) {
            ids.add(role.getAsJsonArray().get(0).getAsString());
        }
        return ids;
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement element : values) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static Comparator<JsonObject> byNumber(String field) {
        return Comparator.comparing((JsonObject m) -> m.get(field).getAsDouble()).reversed();
    }
}
