/*
 * Reports the verification request started by a ConnectedCheckRunnable, and reaches HomeFragment
 * through that runnable's homeFragment field. The next step, fetchUserState or startAuth, is
 * called from here, so this callback sets the order of the two requests.
 */
package unnamed;

import android.os.AsyncTask;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Result of the access request. Success moves on to fetchUserState. A 401 clears the token and
 * calls startAuth, which then opens the OAuth screen. Other errors are only logged.
 */
class HomeVerificationCallback implements MapCallback {
    final ConnectedCheckRunnable runnable;

    HomeVerificationCallback(ConnectedCheckRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onGenericError(Object data) {
        HttpResult httpResult = (HttpResult) data;
        if (httpResult.statusCode == 401) {
            Logger.logError(HomeFragment.TAG, "verificationService() - token inválido");
            Logger.logError(HomeFragment.TAG, "AUTH_PROCCESS", "call:verificationService():onError");
            // The token is removed before startAuth, so the new login doesn't start with the
            // rejected token still saved.
            PrefsHelper.remove(this.runnable.homeFragment.context, R.string.prefs_token);
            this.runnable.homeFragment.startAuth();
        } else {
            Logger.logError(HomeFragment.TAG, "AUTH_PROCCESS", "call:verificationService():onError() - Erro GENERICO na requisição");
        }
        // Runs for every error and adds status code and body to the 401 or generic log line above.
        Logger.logError(HomeFragment.TAG, "verificationService() - Erro na requisição - statusCode - " + httpResult.statusCode + "\nData - " + httpResult.body);
    }

    @Override
    public void onSuccess(Object data) {
        // The body is never read; reaching onSuccess is enough to move on to the user state.
        HttpResult httpResult = (HttpResult) data;
        Logger.log(HomeFragment.TAG, "verificationService() - resposta ok");
        Logger.log(HomeFragment.TAG, "AUTH_PROCCESS", "call:verificationService():onSuccess");
        this.runnable.homeFragment.fetchUserState();
    }

    @Override
    public void setTask(AsyncTask<HttpRequestBase, Void, HttpResult> task) {
        // Kept so HomeFragment.onDestroy can cancel it.
        this.runnable.homeFragment.verifyTask = task;
    }
}
