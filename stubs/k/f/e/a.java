// Stands in for RxHttp's persistent cookie jar (k.f.e.a): cookies kept in memory and, when persistent,
// saved to a file in the given folder so they survive a restart.
package k.f.e;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps one cookie per name, domain and path, a received cookie replacing any older match;
 * loadForRequest drops expired cookies while collecting those matching the URL. Each save rewrites
 * the file with unexpired persistent cookies as domain, tab, cookie text; an unreadable file
 * leaves the jar empty.
 */
public class a implements CookieJar {
    private final File file;
    private final List<Cookie> cookies = new ArrayList<>();

    public a(File directory) {
        file = new File(directory, "cookies.txt");
        if (file.isFile()) {
            try {
                // Each line is a Set-Cookie value; parsing it against its own domain restores the cookie.
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    String domain = line.substring(0, line.indexOf('\t'));
                    Cookie cookie = Cookie.parse(new HttpUrl.Builder().scheme("http").host(domain).build(), line.substring(domain.length() + 1));
                    if (cookie != null) {
                        cookies.add(cookie);
                    }
                }
            } catch (IOException | RuntimeException ignored) {
                cookies.clear();
            }
        }
    }

    @Override
    public synchronized void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> received) {
        for (Cookie cookie : received) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            cookies.add(cookie);
        }
        save();
    }

    @NonNull
    @Override
    public synchronized List<Cookie> loadForRequest(@NonNull HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    private void save() {
        List<String> lines = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            if (cookie.persistent() && cookie.expiresAt() >= now) {
                lines.add(cookie.domain() + "\t" + cookie);
            }
        }
        try {
            File directory = file.getParentFile();
            if (directory != null) {
                directory.mkdirs();
            }
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
            // Cookies stay in memory when the folder cannot be written.
        }
    }
}
