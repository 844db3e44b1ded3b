/*
 * Handles the answer to the user-state request and drives the next step by writing into
 * HomeFragment: its preferences, actionButton, retryCount and userStateTask. A 401 error clears
 * the stored token and restarts authentication through startAuth. A successful body is parsed as
 * JSON and branches on its "state" field. retryCount lives on the fragment, so repeated
 * fetchUserState calls from the "P" branch all count toward one limit.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import br.com.bellalio.tim.wifi.service.AppAuthService;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the user state answer. "L" starts the auth service, "P" asks again, any other non-empty
 * value shows a message. Every final outcome resets retryCount to 1.
 */
class HomeUserStateCallback implements MapCallback {
    final HomeFragment homeFragment;

    HomeUserStateCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onGenericError(Object data) {
        HttpResult httpResult = (HttpResult) data;
        if (httpResult.statusCode == 401) {
            Logger.logError(HomeFragment.TAG, "getUserState() - token inv\ufffdlido");
            Logger.logError(HomeFragment.TAG, "AUTH_PROCCESS", "call:getUserState():onError");
            // The token is removed before startAuth, so authentication restarts with no stored
            // token.
            PrefsHelper.remove(this.homeFragment.context, R.string.prefs_token);
            this.homeFragment.startAuth();
        }
        // Logged for every error, 401 included.
        Logger.logError(HomeFragment.TAG, "getUserState() - Erro na requisi\ufffd\ufffdo");
    }

    @Override
    public void onSuccess(Object data) {
        HttpResult httpResult = (HttpResult) data;
        try {
            // A body that isn't a JSON object ends in the catch below: it is logged, retryCount
            // stays as it is and the user sees nothing.
            JSONObject json = new JSONObject(httpResult.body);
            // getString throws JSONException when "state" is missing, so the catch covers that as
            // well as malformed JSON.
            String state = json.getString("state");
            Logger.log(HomeFragment.TAG, "AUTH_PROCCESS", "call:getUserState():onSuccess: [state: " + state + "]");
            // An empty state shows nothing and leaves retryCount unchanged.
            if (state != null && state.length() > 0) {
                Logger.log(HomeFragment.TAG, "getUserState() - State: " + state);
                if (state.equals("L")) {
                    Logger.log(HomeFragment.TAG, "getUserState() - State L devo tentar conectar na rede");
                    // The flag is saved and the button disabled before the service starts, so the
                    // user cannot restart the flow while it runs.
                    PrefsHelper.put(this.homeFragment.context, R.string.prefs_user_authorized, true);
                    this.homeFragment.actionButton.setEnabled(false);
                    AppAuthService.startAuthService(this.homeFragment.context, HomeFragment.findBehaviour(this.homeFragment.context), false, true, true);
                    // Reset after the service starts, so the next round of "P" answers counts from
                    // 1 again.
                    this.homeFragment.retryCount = 1;
                } else if (state.equals("P")) {
                    Logger.log(HomeFragment.TAG, "getUserState() - State P devo Chamar o servico novamente por x vezes");
                    // The check comes before the increment, so counts 1 to 5 pass: five immediate
                    // repeats with no delay. A sixth "P" resets the count and stops without a
                    // message.
                    if (this.homeFragment.retryCount <= HomeFragment.MAX_RETRIES) {
                        Logger.log(HomeFragment.TAG, "getUserState() - rechamada: " + this.homeFragment.retryCount);
                        this.homeFragment.retryCount++;
                        this.homeFragment.fetchUserState();
                    } else {
                        this.homeFragment.retryCount = 1;
                    }
                } else {
                    // Every state other than "L" and "P" is an error code and gets a message.
                    String msg = "Ocorreu um erro não identificado.";
                    if (state.equals("E1")) {
                        msg = "Não foi possível completar sua solicitação, tente mais tarde.";
                    } else if (state.equals("E2")) {
                        msg = "Não foi possível completar sua solicitação, tente desconectar seu dispositivo da rede Wi-Fi e reconectá-lo novamente.";
                    } else if (state.equals("E3")) {
                        msg = "DDD e Número de telefone não são válidos.";
                    } else if (state.equals("E4")) {
                        msg = "Seu plano de dados não dá acesso a rede Example Wi-Fi.";
                    } else if (state.equals("E6")) {
                        msg = "Código de segurança Inválido.";
                    } else if (state.equals("E7")) {
                        msg = "Favor entrar contato com a central de atendimento no número *000.";
                    }
                    // Codes not listed above keep the generic message.
                    Toast.makeText(this.homeFragment.activity, msg, Toast.LENGTH_SHORT).show();
                    Logger.log(HomeFragment.TAG, "getUserState() - State " + state + "devo tratar o erro");
                    // Reset after an error too, so a later request may again retry up to
                    // MAX_RETRIES times.
                    this.homeFragment.retryCount = 1;
                }
            }
        } catch (JSONException e) {
            Logger.logError(HomeFragment.TAG, "getUserState() - erro no parser do json: " + e.toString());
        }
    }

    @Override
    public void setTask(AsyncTask<HttpRequestBase, Void, HttpResult> task) {
        // Overwrites any earlier task, so the fragment only holds, and can only cancel, the latest
        // user-state request.
        this.homeFragment.userStateTask = task;
    }
}
