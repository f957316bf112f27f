/*
 * Holds either a non-null value or a non-null error. Both factories reject null with
 * NullPointerException. isError says which side is set, and the getter for the other side returns
 * null.
 */
package cc.mellelix.intervaltimer.util.retry;

public class Result<T> {
    private final Throwable error;
    private final T data;
    private Result(T data, Throwable error) {
        this.data = data;
        this.error = error;
    }
    public static <T> Result<T> error(Throwable error) {
        if (error == null) {
            throw new NullPointerException("error == null");
        }
        return new Result<T>(null, error);
    }
    public static <T> Result<T> success(T data) {
        if (data == null) {
            throw new NullPointerException("data == null");
        }
        return new Result<T>(data, null);
    }
    public T getData() {
        return data;
    }
    public Throwable getError() {
        return error;
    }
    public boolean isError() {
        return error != null;
    }
}
