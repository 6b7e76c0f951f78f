package unnamed

import android.view.View
import io.reactivex.rxjava3.core.Observable

/**
 * A view's clicks as a stream (each click emits the view, on the main thread).
 */
object ViewObservable {
    @JvmStatic
    fun clicks(view: View): Observable<View> = Observable.create { emitter ->
        view.setOnClickListener { emitter.onNext(it) }
        emitter.setCancellable { view.setOnClickListener(null) }
    }
}
