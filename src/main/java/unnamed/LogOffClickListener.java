/*
 * Starts logging off when the home screen's action button is tapped.
 */
package unnamed;

import android.view.View;

import br.com.bellalio.wifi.library.service.MCareLogOffService;

class LogOffClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    LogOffClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        // The button is relabelled and disabled before the request, so repeat taps cannot send a
        // second log-off; nothing here enables it again.
        homeFragment.actionButton.setText(R.string.disconnecting_btn);
        homeFragment.actionButton.setEnabled(false);
        MCareLogOffService.requestLogOff(homeFragment.context, HomeFragment.findBehaviour(homeFragment.context));
    }
}
