// Stand-in for rxhttp (not served): the progress of a download in percent; the completed one
// (100) carries the result, the path of the downloaded file.
package rxhttp.wrapper.entity;

public class Progress<T> {
    private final int progress;
    private final T result;

    public Progress(int progress, T result) {
        this.progress = progress;
        this.result = result;
    }

    public boolean isCompleted() {
        return progress == 100;
    }

    public T getResult() {
        return result;
    }
}
