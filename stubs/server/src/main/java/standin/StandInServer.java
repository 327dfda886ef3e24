// Stand-in for the app's own server, which can't be had here: a small HTTP server on 127.0.0.1
// that answers every call the app makes, from state held in memory and seeded from seed.json.
// Images are served from images/ and from what the app uploads.
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import fi.iki.elonen.NanoHTTPD;

public class StandInServer extends NanoHTTPD {
    static final int PAGE = 10;

    static class Design {
        String DesignId, DesignName, CategoryId, CategoryName, ArtistId, ArtistName, UploadDate, ArtistImage, DesignImage, VideoUrl, Favorites;
    }

    static class Artist {
        String ArtistId, ArtistName, Password, MobileNo, ArtistImage, TotalFollower, TotalFollow, TotalDesign;
        List<Design> Designs;
    }

    static class Category {
        String CategoryId, CategoryName, CategoryImage;
        List<Design> Designs;
    }

    static class Favorite {
        String FavoriteId, DesignId, ArtistId, CreatedDtTm;
    }

    /** The whole state, as seed.json holds it; Follows are [follower, followed] pairs. */
    static class State {
        List<Map<String, String>> Menus;
        List<Category> Categories;
        List<Artist> Artists;
        List<Design> Designs;
        List<Favorite> Favorites = new ArrayList<>();
        List<String[]> Follows = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final Path home;
    private final State state;
    private final Map<String, byte[]> uploads = new HashMap<>();

    StandInServer(int port, Path home) throws IOException {
        super("127.0.0.1", port);
        this.home = home;
        state = gson.fromJson(Files.readString(home.resolve("seed.json")), State.class);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        new StandInServer(port, Path.of(args.length > 1 ? args[1] : ".")).start(SOCKET_READ_TIMEOUT, false);
        System.out.println("Server stand-in on http://127.0.0.1:" + port + "/");
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        try {
            if (session.getMethod() == Method.POST) session.parseBody(files);
            String path = session.getUri().substring(1);
            if (path.startsWith("images/")) return image(path.substring(path.lastIndexOf('/') + 1));
            Map<String, String> p = new HashMap<>();
            session.getParameters().forEach((k, v) -> p.put(k, v.get(0)));
            // A multipart part with a content type but no file name is a text field.
            for (Map.Entry<String, String> f : files.entrySet()) {
                if (blank(p.get(f.getKey()))) p.put(f.getKey(), Files.readString(Path.of(f.getValue())));
            }
            Map<String, Object> out = answer(path, p, files);
            if (out == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such call");
            return newFixedLengthResponse(Response.Status.OK, "application/json", gson.toJson(out));
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> p, Map<String, String> files) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        int paging = p.containsKey("Paging") ? Integer.parseInt(p.get("Paging")) : 0;
        Artist artist = artist(p.get("ArtistId"));
        Design design = design(p.get("DesignId"));
        switch (path) {
            case "welcome":
                out.put("Menus", state.Menus);
                out.put("Latest", page(latest(false, d -> true), 0));
                out.put("Populars", page(popular(false), 0));
                out.put("Videos", page(latest(true, d -> true), 0));
                out.put("Artists", page(state.Artists.stream().map(a -> out(a, false)).collect(Collectors.toList()), 0));
                return ok(out, null);
            case "login":
                for (Artist a : state.Artists) {
                    if (a.MobileNo.equals(p.get("MobileNo")) && a.Password.equals(p.get("Password"))) {
                        out.put("Artist", out(a, false));
                        return ok(out, "Welcome back");
                    }
                }
                return fail(out, "Invalid mobile number or password");
            case "registration":
                if (blank(p.get("ArtistName")) || blank(p.get("MobileNo")) || blank(p.get("Password"))) {
                    return fail(out, "Name, mobile number and password are required");
                }
                if (byMobile(p.get("MobileNo")) != null) return fail(out, "This mobile number is already registered");
                Artist a = new Artist();
                a.ArtistId = nextId(state.Artists.stream().map(x -> x.ArtistId));
                a.ArtistName = p.get("ArtistName");
                a.MobileNo = p.get("MobileNo");
                a.Password = p.get("Password");
                a.ArtistImage = "artist.png";
                state.Artists.add(a);
                out.put("Artist", out(a, false));
                return ok(out, "Your account has been created");
            case "change-password":
                if (artist == null || blank(p.get("Password"))) return fail(out, "Unknown artist or empty password");
                artist.Password = p.get("Password");
                return ok(out, "Password changed");
            case "update-artist":
                if (artist == null) return fail(out, "Unknown artist");
                Artist holder = byMobile(p.get("MobileNo"));
                if (holder != null && holder != artist) return fail(out, "This mobile number is already registered");
                if (blank(p.get("ArtistName")) || blank(p.get("MobileNo"))) return fail(out, "Name and mobile number are required");
                artist.ArtistName = p.get("ArtistName");
                artist.MobileNo = p.get("MobileNo");
                out.put("Artist", out(artist, false));
                return ok(out, "Profile updated");
            case "artist-details":
                if (artist == null) return fail(out, "Unknown artist");
                out.put("Artist", out(artist, false));
                out.put("Designs", latest(false, d -> d.ArtistId.equals(artist.ArtistId)));
                return ok(out, null);
            case "categories":
                out.put("Categories", page(state.Categories.stream().map(c -> category(c, true)).collect(Collectors.toList()), paging));
                return ok(out, null);
            case "all-categories":
                out.put("Categories", state.Categories.stream().map(c -> category(c, false)).collect(Collectors.toList()));
                return ok(out, null);
            case "designs":
                out.put("Designs", page(latest(false, d -> (p.get("ArtistId") == null || d.ArtistId.equals(p.get("ArtistId")))
                        && (p.get("CategoryId") == null || d.CategoryId.equals(p.get("CategoryId")))), paging));
                return ok(out, null);
            case "artists":
                out.put("Artists", page(state.Artists.stream().map(x -> out(x, true)).collect(Collectors.toList()), paging));
                return ok(out, null);
            case "videos":
                out.put("Videos", page(latest(true, d -> true), paging));
                return ok(out, null);
            case "video-details":
            case "design-details":
                if (design == null) return fail(out, "Unknown design");
                boolean video = isVideo(design);
                out.put("Details", out(design));
                out.put("Recommends", page(latest(video, d -> d != design && d.CategoryId.equals(design.CategoryId)), 0));
                out.put("Designs", page(latest(false, d -> d != design && d.ArtistId.equals(design.ArtistId)), 0));
                out.put("Populars", page(popular(video), 0));
                return ok(out, null);
            case "popular-designs":
            case "popular-videos":
                out.put("Populars", page(popular(path.equals("popular-videos")), paging));
                return ok(out, null);
            case "favorite-designs":
            case "favorite-videos":
                List<Design> favorites = new ArrayList<>();
                for (int i = state.Favorites.size() - 1; i >= 0; i--) {
                    Favorite f = state.Favorites.get(i);
                    Design d = design(f.DesignId);
                    if (f.ArtistId.equals(p.get("ArtistId")) && d != null && isVideo(d) == path.equals("favorite-videos")) {
                        favorites.add(out(d));
                    }
                }
                out.put("Favorites", page(favorites, paging));
                return ok(out, null);
            case "add-favorite":
                if (artist == null || design == null) return fail(out, "Unknown artist or design");
                Favorite favorite = favorite(artist, design);
                if (favorite == null) {
                    favorite = new Favorite();
                    favorite.FavoriteId = nextId(state.Favorites.stream().map(f -> f.FavoriteId));
                    favorite.ArtistId = artist.ArtistId;
                    favorite.DesignId = design.DesignId;
                    favorite.CreatedDtTm = LocalDateTime.now().withNano(0).toString();
                    state.Favorites.add(favorite);
                    design.Favorites = String.valueOf(Integer.parseInt(design.Favorites) + 1);
                }
                out.put("Favorite", favorite);
                return ok(out, "Added to favorites");
            case "delete-favorite":
                if (artist == null || design == null) return fail(out, "Unknown artist or design");
                if (state.Favorites.remove(favorite(artist, design))) {
                    design.Favorites = String.valueOf(Math.max(0, Integer.parseInt(design.Favorites) - 1));
                }
                return ok(out, "Removed from favorites");
            case "upload-design":
                Category category = state.Categories.stream().filter(c -> c.CategoryId.equals(p.get("CategoryId"))).findFirst().orElse(null);
                if (artist == null) return fail(out, "Please log in again");
                if (category == null) return fail(out, "Please choose a category");
                if (blank(p.get("DesignName"))) return fail(out, "Please input your design title");
                if (files.get("DesignFile") == null) return fail(out, "Please upload your design image");
                Design d = new Design();
                d.DesignId = nextId(state.Designs.stream().map(x -> x.DesignId));
                String name = p.getOrDefault("DesignFile", "");
                d.DesignImage = "upload" + d.DesignId + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png");
                uploads.put(d.DesignImage, Files.readAllBytes(Path.of(files.get("DesignFile"))));
                d.DesignName = p.get("DesignName");
                d.CategoryId = category.CategoryId;
                d.ArtistId = artist.ArtistId;
                d.UploadDate = LocalDate.now().toString();
                d.Favorites = "0";
                state.Designs.add(d);
                out.put("Details", out(d));
                return ok(out, "Your design has been uploaded");
            default:
                return null;
        }
    }

    private Response image(String name) throws IOException {
        byte[] bytes = uploads.get(name);
        Path file = home.resolve("images").resolve(name);
        if (bytes == null && !name.contains("..") && Files.isRegularFile(file)) bytes = Files.readAllBytes(file);
        if (bytes == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such image");
        String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        return newFixedLengthResponse(Response.Status.OK, type, new java.io.ByteArrayInputStream(bytes), bytes.length);
    }

    private static Map<String, Object> ok(Map<String, Object> out, String message) {
        out.put("Success", true);
        if (message != null) out.put("Message", message);
        return out;
    }

    private static Map<String, Object> fail(Map<String, Object> out, String message) {
        out.clear();
        out.put("Success", false);
        out.put("Message", message);
        return out;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean isVideo(Design d) {
        return d.VideoUrl != null && !d.VideoUrl.isEmpty();
    }

    private static String nextId(java.util.stream.Stream<String> ids) {
        return String.valueOf(ids.mapToInt(Integer::parseInt).max().orElse(0) + 1);
    }

    private static <T> List<T> page(List<T> list, int paging) {
        int from = Math.min(list.size(), paging * PAGE);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE)));
    }

    private Artist artist(String id) {
        return state.Artists.stream().filter(a -> a.ArtistId.equals(id)).findFirst().orElse(null);
    }

    private Artist byMobile(String mobile) {
        return state.Artists.stream().filter(a -> a.MobileNo.equals(mobile)).findFirst().orElse(null);
    }

    private Design design(String id) {
        return state.Designs.stream().filter(d -> d.DesignId.equals(id)).findFirst().orElse(null);
    }

    private Favorite favorite(Artist artist, Design design) {
        return state.Favorites.stream().filter(f -> f.ArtistId.equals(artist.ArtistId) && f.DesignId.equals(design.DesignId))
                .findFirst().orElse(null);
    }

    /** Designs or videos that pass the filter, newest first. */
    private List<Design> latest(boolean videos, Predicate<Design> filter) {
        return state.Designs.stream().filter(d -> isVideo(d) == videos && filter.test(d))
                .sorted(Comparator.comparing((Design d) -> d.UploadDate).thenComparing(d -> Integer.parseInt(d.DesignId)).reversed())
                .map(this::out).collect(Collectors.toList());
    }

    /** Designs or videos with the most favorites first. */
    private List<Design> popular(boolean videos) {
        List<Design> list = latest(videos, d -> true);
        list.sort(Comparator.comparing((Design d) -> Integer.parseInt(d.Favorites)).reversed());
        return list;
    }

    /** A copy with the artist's and the category's names of now. */
    private Design out(Design d) {
        Design copy = gson.fromJson(gson.toJson(d), Design.class);
        Artist a = artist(d.ArtistId);
        copy.ArtistName = a.ArtistName;
        copy.ArtistImage = a.ArtistImage;
        state.Categories.stream().filter(c -> c.CategoryId.equals(d.CategoryId)).forEach(c -> copy.CategoryName = c.CategoryName);
        return copy;
    }

    /** A copy without the password, with counts computed from the state. */
    private Artist out(Artist a, boolean withDesigns) {
        Artist copy = gson.fromJson(gson.toJson(a), Artist.class);
        copy.Password = null;
        copy.TotalDesign = String.valueOf(state.Designs.stream().filter(d -> d.ArtistId.equals(a.ArtistId)).count());
        copy.TotalFollower = String.valueOf(state.Follows.stream().filter(f -> f[1].equals(a.ArtistId)).count());
        copy.TotalFollow = String.valueOf(state.Follows.stream().filter(f -> f[0].equals(a.ArtistId)).count());
        if (withDesigns) copy.Designs = page(latest(false, d -> d.ArtistId.equals(a.ArtistId)), 0);
        return copy;
    }

    private Category category(Category c, boolean withDesigns) {
        Category copy = gson.fromJson(gson.toJson(c), Category.class);
        copy.Designs = withDesigns ? page(latest(false, d -> d.CategoryId.equals(c.CategoryId)), 0) : null;
        return copy;
    }
}
