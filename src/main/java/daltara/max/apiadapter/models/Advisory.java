/*
 * Fetches the current advisory through ApiClient's shared API and hands it to a listener once
 * Retrofit calls back. Gson fills items, and each item's comments, from the JSON by field name, so
 * either may stay null when the response leaves it out.
 */
package daltara.max.apiadapter.models;

import daltara.max.apiadapter.network.ApiClient;
import daltara.max.apiadapter.utils.LogUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The current advisory: its items, each with the comments shown to the user.
 */
public class Advisory {
    private List<AdvisoryItem> items;

    /**
     * The listener gets the current advisory, or null on an HTTP error or a failure.
     */
    public static void getCurrentAdvisory(final AdvisoryReceivedListener advisoryReceivedListener) {
        ApiClient.getApi().getAdvisoryCurrent().enqueue(new Callback<Advisory>() {
            @Override
            public void onResponse(Call<Advisory> call, Response<Advisory> response) {
                if (!response.isSuccessful()) {
                    LogUtil.e("getCurrentAdvisory NotSuccessful " + call.request().url() + " " + response.code() + "-" + response.message());
                }
                // A successful response with no body also passes null, so listeners must treat
                // null as "no advisory" whether or not the call failed.
                advisoryReceivedListener.onAdvisoryReceivedListener(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<Advisory> call, Throwable t) {
                LogUtil.e("getCurrentAdvisory " + t.getMessage() + " " + call.request().url());
                // Retrofit calls exactly one of the two callbacks, and both reach the listener, so
                // a caller always gets one answer.
                advisoryReceivedListener.onAdvisoryReceivedListener(null);
            }
        });
    }

    public List<AdvisoryItem> getAdvisoryItemList() {
        return items;
    }

    public static class AdvisoryItem {
        private String comments;

        public String getComments() {
            return comments;
        }
    }

    public interface AdvisoryReceivedListener {
        void onAdvisoryReceivedListener(Advisory advisory);
    }
}
