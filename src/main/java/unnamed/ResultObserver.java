/*
 * Callbacks for an asynchronous result: a subscription with a ShareItem, values, completion or an
 * error.
 */
package unnamed;

public interface ResultObserver<T> {
    /**
     * 订阅
     */
    void onSubscribe(ShareItem d);

    /**
     * 成功
     */
    void onNext(T t);

    /**
     * 完成
     */
    void onComplete();

    /**
     * 失败
     */
    void onError(Throwable e);
}
