/*
 * Handles the user-info reply in HomeFragment's sign-in chain: a JSON body with a non-empty
 * username is saved as the msisdn, and verifyService continues the flow. A 401 drops the saved
 * token and starts sign-in again; other errors are only logged. setTask hands the running request
 * to the fragment so onDestroy can cancel it.
 */
package unnamed;

import android.os.AsyncTask;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtem o MSISDN do usuario
 */
class UserInfoCallback implements MapCallback{
    final HomeFragment homeFragment;

    UserInfoCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onSuccess(Object data) {
        HttpResult httpResult = (HttpResult) data;

        try {
            // A body without a username key throws JSONException, which is only logged; an empty
            // username ends the chain with no retry.
            JSONObject json = new JSONObject(httpResult.body);
            String userName = json.getString("username");

            if (userName != null && userName.length() > 0) {
                PrefsHelper.put(this.homeFragment.activity, R.string.prefs_msisdn, userName);
                Logger.log(HomeFragment.TAG, "AUTH_PROCCESS", "call:getUserData():onSuccess: msisdn: " + userName);
                this.homeFragment.verifyService();
            }
        } catch (JSONException e) {
            Logger.logError(HomeFragment.TAG, "getUserInfo() - erro no parser do json: " + e.toString());
        }
    }

    @Override
    public void onGenericError(Object data) {
        HttpResult httpResult = (HttpResult) data;

        if (httpResult.statusCode == 401) {
            Logger.logError(HomeFragment.TAG, "getUserInfo() - token inválido");
            Logger.logError(HomeFragment.TAG, "AUTH_PROCCESS", "call:getUserData():onError() - Erro na requisição - Status 401");
            // With the token removed, startAuth takes the OAuth sign-in branch instead of calling
            // back into user info.
            PrefsHelper.remove(homeFragment.context, R.string.prefs_token);
            homeFragment.startAuth();
        } else {
            Logger.logError(HomeFragment.TAG, "AUTH_PROCCESS", "call:getUserData():onError() - Erro GENERICO na requisi\ufffd\ufffdo");
        }
    }

    @Override
    public void setTask(AsyncTask<HttpRequestBase, Void, HttpResult> task) {
        this.homeFragment.userInfoTask = task;
    }
}
