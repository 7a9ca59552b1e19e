/*
 * Gson model holding the server's time string, fetched through the shared API by the DOWNLOAD
 * object. The listener receives the plain string, never the model.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.network.ApiClient
import daltara.max.apiadapter.utils.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The API server's current time, as an ISO time with the server's offset.
 */
class TimeServer {
    var time: String? = null

    object DOWNLOAD {
        /**
         * The listener gets the server's time, or null on an HTTP error or a failure.
         */
        fun getTimeServer(listener: TimeServerReceivedListener) {
            ApiClient.getApi().getTimeServer().enqueue(object : Callback<TimeServer> {
                override fun onResponse(call: Call<TimeServer>, response: Response<TimeServer>) {
                    if (!response.isSuccessful) {
                        LogUtil.e("getTimeServer NotSuccessful " + call.request().url() + " " + response.code())
                    }
                    // On an HTTP error the body is null, so the safe call passes null. The same
                    // happens for a successful response with no body or no time field.
                    listener.onTimeServerReceivedListener(response.body()?.time)
                }

                override fun onFailure(call: Call<TimeServer>, t: Throwable) {
                    LogUtil.e("getTimeServer " + t.message + " " + call.request().url())
                    listener.onTimeServerReceivedListener(null)
                }
            })
        }
    }

    interface TimeServerReceivedListener {
        fun onTimeServerReceivedListener(timeStr: String?)
    }
}
