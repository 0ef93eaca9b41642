// Stand-in for rxhttp (not served), a small working replacement of get(url).downloadProgress(path):
// downloads the url with OkHttp on an io thread into the file, emitting a Progress each time the
// percentage grows (when the length is known), then a completed Progress with the file's path. A
// failed or disposed download leaves no partial file; a failure ends in onError.
package rxhttp.wrapper.param;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.entity.Progress;

public class RxHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String url;

    private RxHttp(String url) {
        this.url = url;
    }

    public static RxHttp get(String url) {
        return new RxHttp(url);
    }

    public Observable<Progress<String>> downloadProgress(String destPath) {
        return Observable.<Progress<String>>create(emitter -> {
            File dest = new File(destPath);
            Call call = CLIENT.newCall(new Request.Builder().url(url).build());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                long total = body.contentLength();
                long done = 0;
                int shown = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                        if (percent > shown) {
                            shown = percent;
                            emitter.onNext(new Progress<>(percent, null));
                        }
                    }
                }
            } catch (IOException e) {
                dest.delete();
                emitter.tryOnError(e);
                return;
            }
            emitter.onNext(new Progress<>(100, destPath));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }
}
