package unnamed;

/**
 * A source of values that runs when it is subscribed: it hands the observer a handle, then the values (or an
 * error) that the source emits, until the handle is disposed.
 */
public class RxObservable<T> {
    public interface OnSubscribe<T> {
        void call(Emitter<T> emitter);
    }

    public interface Emitter<T> {
        void onNext(T value);

        void onError(Throwable error);
    }

    private final OnSubscribe<T> source;

    private RxObservable(OnSubscribe<T> source) {
        this.source = source;
    }

    public static <T> RxObservable<T> create(OnSubscribe<T> source) {
        return new RxObservable<>(source);
    }

    public void subscribe(ResultObserver<T> observer) {
        ShareItem handle = new ShareItem() {
            private volatile boolean disposed;

            @Override
            public void dispose() {
                disposed = true;
            }

            @Override
            public boolean isDisposed() {
                return disposed;
            }
        };
        observer.onSubscribe(handle);
        source.call(new Emitter<T>() {
            @Override
            public void onNext(T value) {
                if (!handle.isDisposed()) {
                    observer.onNext(value);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (!handle.isDisposed()) {
                    observer.onError(error);
                }
            }
        });
    }
}
