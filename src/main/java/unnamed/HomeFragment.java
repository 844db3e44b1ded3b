/*
 * Drives the home screen of a Wi-Fi login flow: WifiStateReceiver stores each library broadcast in
 * wifiAction and redraws the texts, images and action button, whose listener it swaps per state.
 * Sign-in runs as a chain: startAuth launches OAuth sign-in when no token is saved,
 * onActivityResult stores the token, checkUserInfo fetches and saves the msisdn if missing, and
 * verifyService posts ConnectedCheckRunnable one second later. fetchUserState separately sends the
 * user-state request. Token, msisdn and the autoLogin flag are kept through PrefsHelper, and
 * request tasks sit in fields so onDestroy can cancel them.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.oauthlib.bean.OAuthDataBean;
import br.com.bellalio.oauthlib.fragment.OAuthFragment;
import br.com.bellalio.oauthlib.oauth.OAuthConfig;
import br.com.bellalio.tim.wifi.activity.OAuthActivity;
import br.com.bellalio.tim.wifi.behaviour.MyWisprBehaviour;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Home fragment. Main user interaction flow
 */
public class HomeFragment extends ActivityAwareFragment {

    /**
     * Log tag, also used by the callbacks and the receiver of this screen.
     */
    final static String TAG = "HomeFragment";

    private View rootView;

    /**
     * Animation started by startConnectedAnimation on statusImage; kept so stopAnimations can
     * reset it.
     */
    private AnimationDrawable authAnimation;

    /**
     * Animation started by startConnectingAnimation on signalImage; null until that first runs,
     * which stopAnimations checks.
     */
    private AnimationDrawable connectingAnimation;

    private Button loginButton;

    /**
     * userInfoTask is set by UserInfoCallback.setTask; each of the three tasks that is not null is
     * cancelled in onDestroy.
     */
    AsyncTask<HttpRequestBase, Void, HttpResult> userInfoTask;

    AsyncTask<HttpRequestBase, Void, HttpResult> verifyTask;

    AsyncTask<HttpRequestBase, Void, HttpResult> userStateTask;

    int retryCount = 1;
    /**
     * Last action received by WifiStateReceiver; null until the first broadcast, and both
     * fetchUserState and ConnectedCheckRunnable call equals on it, so a broadcast must have
     * arrived first.
     */
    String wifiAction;
    /**
     * Application context set in initViews and used for preferences; unlike the activity it stays
     * valid after the activity is destroyed.
     */
    Context context;
    TextView titleText;
    TextView subtitleText;
    Button actionButton;
    ImageView signalImage;
    ImageView statusImage;
    /**
     * Limit for retryCount, checked by HomeUserStateCallback. With 5, one request plus up to five
     * repeats makes six state requests.
     */
    static int MAX_RETRIES = 5;

    /**
     * Criar uma nova instancia de um fragment
     * @return fragment
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    /**
     * Encontra um WisprBehaviour suportado
     *
     * @param context
     */
    public static MCareWisprBehaviour findBehaviour(Context context){
        // Candidate list; only MyWisprBehaviour is added, and the first entry whose isOwnSsid
        // matches the current SSID is returned.
        List<MCareWisprBehaviour> bhvList = new ArrayList<MCareWisprBehaviour>();

        bhvList.add(new MyWisprBehaviour(context));

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Android reports a UTF-8 SSID wrapped in double quotes, so the quotes are stripped before
        // matching.
        String curSsid = WifiUtils.stripQuotes(wifiManager.getConnectionInfo().getSSID());

        for (int i=0; i < bhvList.size(); i++){
            if(bhvList.get(i).isOwnSsid(curSsid)){
                return bhvList.get(i);
            }
        }

        // No behaviour owns the current network, so the caller receives null and must handle it.
        return null;
    }


    /**
     * Recupera os componentes
     */
    public void initViews(){
        // Must run before any method that reads context or the views; onCreateView calls it right
        // after inflating rootView.
        context = getActivity().getApplicationContext();
        titleText = (TextView) rootView.findViewById(R.id.title_home_fragment);
        subtitleText = (TextView) rootView.findViewById(R.id.subtitle_home_fragment);
        actionButton = (Button) rootView.findViewById(R.id.action_home_fragment);
        loginButton = (Button) rootView.findViewById(R.id.action2_home_fragment);
        signalImage = (ImageView) rootView.findViewById(R.id.signal_home_fragment);
        statusImage = (ImageView) rootView.findViewById(R.id.status_home_fragment);
        // Shows the connected look at start; the receiver replaces it on the first broadcast.
        startConnectedAnimation();
    }

    /**
     * Verifica se existe um token
     *
     * @return true se existe um token salvo
     */
    public boolean  hasToken(){
       String token = PrefsHelper.get(context, R.string.prefs_token, "");

       // The default is the empty string, so an empty saved token counts as no token, the same as
       // null.
       if(token != null && token.length() > 0){
           return true;
       }
       return false;
    }


    /**
     * Inicia a animacao de conectando
     */
    public void startConnectingAnimation(){
        statusImage.setBackgroundResource(R.drawable.bg_warning);
        // The cast below needs auth_animation to be an animation-list drawable, because the
        // background is read back as AnimationDrawable.
        signalImage.setBackgroundResource(R.anim.auth_animation);
        connectingAnimation = (AnimationDrawable) signalImage.getBackground();
        connectingAnimation.start();
    }

    /**
     * Inicia a animacao de conectado
     */
    public void startConnectedAnimation(){
        signalImage.setBackgroundResource(R.drawable.bg_wifi);
        statusImage.setBackgroundResource(R.anim.connected_animation);
        authAnimation = (AnimationDrawable) statusImage.getBackground();
        authAnimation.start();
    }

    /**
     * Para as animacoes
     */
    public void stopAnimations(){
        // Each animation is checked for null because either may never have been started.
        if(connectingAnimation != null) {
            connectingAnimation.setLevel(0);
            connectingAnimation.stop();
        }

        if(authAnimation != null) {
            authAnimation.setLevel(0);
            authAnimation.stop();
        }
    }

    /**
     * Click listener
     */
    public void setupLoginButton(){
        // Anonymous listener doing the same as AuthClickListener, attached to the second button
        // each time the view is created.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAuth();
            }
        });
    }


    /**
     * Inicia a chamada para o autorizado
     */
    public void startAuth(){
        Logger.log(TAG, "AUTH_PROCCESS", "call:tryingAuth()");

        // Default null, so both a missing and an empty token lead to the sign-in branch.
        String token = PrefsHelper.get(context, R.string.prefs_token, (String) null);

        if(token == null || token.length() == 0){
            Logger.log(TAG, "AUTH_PROCCESS", "call:tryingAuth(): [token: null]");
            // Clearing the msisdn makes checkUserInfo fetch user info again once the new token
            // arrives.
            PrefsHelper.remove(context, R.string.prefs_msisdn);
            String authUrl = ServiceUrls.getAuthorizeUrl(context);
            String clientId = "YOUR_CLIENT_ID";
            String clientSecret = "YOUR_CLIENT_SECRET";
            // Scopes are separated by spaces; OAuthConfig encodes them for the URL.
            String scopes = "userInfo provideWifiAccess getWifiUserStatus";
            String grantTypes = "appExampleWiFi";
            String tokenUrl = ServiceUrls.getTokenUrl(context);
            // The result comes back to onActivityResult, which acts only on OAuthFragment's request
            // code with its success result.
            OAuthActivity.launch(HomeFragment.this, new OAuthConfig(authUrl, clientId, clientSecret, scopes, grantTypes, null, tokenUrl, null));
        }else{
            Logger.log(TAG, "getToken() - Token: ***");
            Logger.log(TAG, "AUTH_PROCCESS", "call:tryingAuth(): [token: ***]");
            // A saved token skips sign-in and goes straight to the user-info step.
            this.checkUserInfo();
        }
    }

    /**
     * Obtem a informacao do usuario. Na primeira poder utilizar ja deve ser salvo
     */
    public void checkUserInfo(){
        // An msisdn already saved means user info was fetched before, so the call goes straight to
        // verifyService.
        String msisdn = PrefsHelper.get(activity, R.string.prefs_msisdn, "");

        if(msisdn == null || msisdn.length() <= 0){
            // UserInfoCallback saves the returned username as msisdn and calls verifyService; on
            // 401 it drops the token and calls startAuth again.
            OAuthRequestSender oAuthRequestSender = new OAuthRequestSender(new UserInfoCallback(this), activity);
            String token = PrefsHelper.get(activity, R.string.prefs_token, "");
            oAuthRequestSender.fetchUserInfo(token);
        }else{
            verifyService();
        }
    }


    /**
     * Verifica se o servico pode ser consumido ou se a solicitacao deve ser refeita.
     */
    public void verifyService(){
        Logger.log(TAG, "verificationService()-wifi status: "+ wifiAction);

        // The Handler binds to the calling thread's looper, so this must run on a looper thread
        // such as the main thread; a broadcast arriving within the one-second delay decides
        // whether ConnectedCheckRunnable sends its request.
        new Handler().postDelayed(new ConnectedCheckRunnable(this), 1000);
    }


    /**
     * Obtem o state do usuario
     */
    public void fetchUserState(){
        String ACTION_AUTHENTICATED =     "br.com.bellalio.wifi.library.ACTION_AUTHENTICATED";
        String ACTION_EAPSIM_CONNECTED =  "br.com.bellalio.wifi.library.ACTION_EAPSIM_CONNECTED";

        // Unless already authenticated or EAP-SIM connected, the screen switches to the disabled
        // authorizing look; in those two states the current screen stays as it is.
        if(!wifiAction.equals(ACTION_AUTHENTICATED) && !wifiAction.equals(ACTION_EAPSIM_CONNECTED)){
            stopAnimations();
            titleText.setText(R.string.initial_msg1);
            subtitleText.setText(R.string.initial_msg2);
            actionButton.setEnabled(false);
            actionButton.setText(R.string.authorizing_btn);
            startConnectingAnimation();
        }

        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        String macAddress =  wifiManager.getConnectionInfo().getMacAddress();

        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        // getIpAddress returns the address as an int, which ipToString turns into text for the
        // request along with the MAC.
        String ipAddressString = WifiUtils.ipToString(ipAddress);

        // HomeUserStateCallback handles the answer: "L" starts the auth service, "P" calls this method
        // again, other values show a message.
        OAuthRequestSender oAuthRequestSender = new OAuthRequestSender(new HomeUserStateCallback(this), activity);
        String token = PrefsHelper.get(activity, R.string.prefs_token, "");
        oAuthRequestSender.fetchUserStatus(token, ipAddressString, macAddress);
    }

    /**
     * OnActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(TAG, "AUTH_PROCCESS", "onOAuthResult");
        // Any other result of the OAuth screen is only logged.
        if (requestCode == OAuthFragment.REQUEST_CODE) {
            if (resultCode == OAuthFragment.RESULT_SUCCESS) {
                // The access token from the OAuth result replaces any stored token before the
                // user-info step runs.
                OAuthDataBean oAuthDataBean = (OAuthDataBean) data.getSerializableExtra(OAuthDataBean.OAUTH_DATA_BEAN);
                PrefsHelper.put(context, R.string.prefs_token, oAuthDataBean.accessToken);
                checkUserInfo();
            } else {
                Logger.log(TAG, "AUTH_PROCCESS", "Resposta do step 2 - resultCode: " + resultCode);
            }
        }
    }

    /**
     * OnCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * OnCreateView
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        this.rootView = inflater.inflate(R.layout.fragment_home, container, false);
        this.initViews();
        this.setupLoginButton();
        return this.rootView;
    }

    /**
     * BroadcastReceiver que recebe a acao referente ao estado do wifi
     */
    private BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);

    /**
     * AutoConnect listener
     */
    View.OnClickListener autoConnectListener = new AutoConnectListener(this);

    /**
     * Auth click listener
     */
    View.OnClickListener authClickListener = new AuthClickListener(this);

    /**
     * Set as the action button's listener by WifiStateReceiver in the authenticated state.
     */
    View.OnClickListener logOffClickListener = new LogOffClickListener(this);

    /**
     * Help click listener
     */
    View.OnClickListener helpClickListener = new HelpClickListener(this);

    /**
     * Reauth click listener
     */
    View.OnClickListener reAuthClickListener = new ReAuthClickListener(this);

    /**
     * Scanear click listener
     */
    View.OnClickListener scanClickListener = new ScanClickListener(this);

    /**
     * OnDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask skips
        // onPostExecute.
        if(userInfoTask != null){
            userInfoTask.cancel(true);
        }

        if(verifyTask != null){
            verifyTask.cancel(true);
        }

        if(userStateTask != null){
            userStateTask.cancel(true);
        }

        stopAnimations();
    }

    /**
     * OnPause
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume; unregistering a receiver that is not registered
        // throws, so the two calls must stay balanced.
        activity.unregisterReceiver(wifiStateReceiver);
        stopAnimations();
    }

    /**
     * OnResume
     */
    @Override
    public void onResume() {
        super.onResume();

        // Registra o broadcastreceiver para atualizao da tela
        IntentFilter intentFilter = new IntentFilter();
        // The filter must list every action WifiStateReceiver handles; an action left out here
        // never reaches it.
        intentFilter.addAction("br.com.bellalio.wifi.library.ACTION_WITHOUT_KNOW_NETWORKS");
        intentFilter.addAction("br.com.bellalio.wifi.library.ACTION_HAS_KNOW_NETWORKS");
        intentFilter.addAction("br.com.bellalio.wifi.library.ACTION_CONNECTING");
        intentFilter.addAction("br.com.bellalio.wifi.library.ACTION_CONNECTED");
        intentFilter.addAction("br.com.bellalio.wifi.library.ACTION_AUTHENTICATING");
        intentFilter.addAction("br.com.bellalio.wifi.library.ACTION_AUTHENTICATED");
        intentFilter.addAction("br.com.bellalio.wifi.library.ACTION_DISCONNECTING");
        intentFilter.addAction("br.com.bellalio.wifi.library.ACTION_WIFI_DISABLED");
        intentFilter.addAction("br.com.bellalio.wifi.library.ACTION_EAPSIM_CONNECTED");
        activity.registerReceiver(wifiStateReceiver, intentFilter);

        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);

        if(!wifiManager.isWifiEnabled()) {
            // Wi-Fi is switched on if it is off, then a scan is requested.
            wifiManager.setWifiEnabled(true);
        }
        wifiManager.startScan();

        // Uses the application context saved in initViews, which has already run because
        // onCreateView comes before onResume.
        WifiConnector.startMonitoring(this.context);
    }
}
