/*
 * Builds Rx transformers for network streams. Each factory subclasses a remote transformer bound
 * to the given context, runs the parent call first, and then composes applyProgressBar onto the
 * result. The ForR variant takes a stream of retrofit Response wrappers and yields the body type.
 */
package com.telvovan.libcore.base

import android.content.Context

import com.telvovan.libcore.net.RemoteTransformer
import com.telvovan.libcore.net.RemoteTransformerForR
import com.telvovan.libcore.net.base.BaseBean
import com.telvovan.libcore.net.base.BaseBeanForR

import retrofit2.Response
import rx.Observable

class ApplyManager {

    companion object {
        /**
         * 转换
         */
        fun <K : BaseBean> applyLoading(context: Context?): RemoteTransformer<K> {
            return object : RemoteTransformer<K>(context) {
                override fun call(observable: Observable<K>): Observable<K> {
                    return super.call(observable).compose(applyProgressBar<K>())
                }
            }
        }

        /**
         * 加载框
         */
        fun <K : BaseBeanForR> applyLoadingForR(context: Context?): RemoteTransformerForR<K> {
            return object : RemoteTransformerForR<K>(context) {
                override fun call(observable: Observable<Response<K>>): Observable<K> {
                    // super.call runs first, so the progress transformer receives the already
                    // converted stream of K rather than the Response wrappers.
                    return super.call(observable).compose(applyProgressBar<K>())
                }
            }
        }

        fun <K> applyProgressBar(): Observable.Transformer<K, K> {
            // Passes every item, completion and error through unchanged; the subscribe, completion
            // and error hooks run no code.
            return Observable.Transformer {
                it.doOnSubscribe {
                }.doOnCompleted {
                }.doOnError {
                }
            }
        }
    }


}
