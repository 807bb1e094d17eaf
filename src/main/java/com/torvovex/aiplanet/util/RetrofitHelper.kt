package com.torvovex.aiplanet.util

import com.blankj.utilcode.util.EncryptUtils
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.service.API
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the one API instance and runs its calls: the request on an IO thread, the answer on the
 * main thread. A failed request is only logged, so its callback never runs.
 */
object RetrofitHelper {

    /**
     * The backend's base URL is a setting: the system property "aiplanet.server", by default the
     * backend stand-in on this machine.
     */
    private const val DEFAULT_SERVER = "http://127.0.0.1:8080/"

    lateinit var api: API

    fun getServerUrl(): String {
        return System.getProperty("aiplanet.server") ?: DEFAULT_SERVER
    }

    fun init() {
        api = Retrofit.Builder()
            .baseUrl(getServerUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(API::class.java)
    }

    fun getTimestamp(): String {
        return System.currentTimeMillis().toString()
    }

    /**
     * Signs a call: the MD5 of the user token and the call's timestamp, in lower case.
     */
    fun getVerifyCode(timestamp: String): String {
        return EncryptUtils.encryptMD5ToString(MyApplication.getUserToken() + timestamp).lowercase()
    }

    fun <T : Any> request(observable: Observable<T>, onSuccess: (T) -> Unit): Disposable {
        return observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccess(it) }, { it.printStackTrace() })
    }
}
