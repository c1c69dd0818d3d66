/*
 * Shows a page of link buttons and one ad button, all sent to a single click handler that switches
 * on view id. Each link case opens an ACTION_VIEW intent and shows a toast when no activity can
 * handle it. At creation, two ads start loading: a rewarded video and an interstitial. The
 * rewarded listener's failure callback sets noVideo, which switches the ad button to the
 * interstitial. adDisplayed is set whenever the ad button shows an ad and is only reset when
 * onCreate runs again. The rewarded instance comes from MobileAds, so onDestroy detaches this
 * activity as its listener.
 */
package com.pellevio.hbrar.alfred;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class EActivity extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    Button adImage;
    ImageButton gp, netflix, spot, netbooklet, youtube, paddleball;
    /**
     * Set when the ad button shows an ad; the rewarded branch and the "already opened" toast both
     * depend on it.
     */
    boolean adDisplayed;
    /**
     * Set only by onRewardedVideoAdFailedToLoad; it selects the interstitial branch in onClick.
     */
    boolean noVideo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e);
        /** Interstitial video ad (backup if rewarded video fails) */
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");
        // Loading begins at creation so an ad may already be loaded by the time the ad button is
        // tapped.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        adDisplayed = false;
        noVideo = false;
        /** Rewarded video ad */
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is attached before loadRewardedVideoAd, so a load failure is sure to reach
        // onRewardedVideoAdFailedToLoad.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        adImage = findViewById(R.id.adImage);
        youtube = findViewById(R.id.youtube);
        netflix = findViewById(R.id.netflix);
        spot = findViewById(R.id.spot);
        gp = findViewById(R.id.gp);
        paddleball = findViewById(R.id.paddleball);
        netbooklet = findViewById(R.id.netbooklet);

        adImage.setOnClickListener(this);
        youtube.setOnClickListener(this);
        netflix.setOnClickListener(this);
        spot.setOnClickListener(this);
        gp.setOnClickListener(this);
        paddleball.setOnClickListener(this);
        netbooklet.setOnClickListener(this);
    }

    /**
     * Every button on the page shares this one listener. Unknown ids fall through the switch and
     * do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.youtube: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.youtube.com"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(getApplicationContext(), "Unable to open Youtube.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.spot: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://open.spotify.com/browse"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(getApplicationContext(), "Unable to open Spotify.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.netflix: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Setting an explicit class name targets that one activity in another package. If
                // that package or class is absent, startActivity throws and the toast appears; the
                // data URI is not used as a fallback target.
                intent.setClassName("com.netflix.mediaclient",
                        "com.netflix.mediaclient.ui.launch.UIWebViewActivity");
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.netflix.mediaclient"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(getApplicationContext(), "Unable to open Netflix.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.gp: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(getApplicationContext(), "Unable to open Google Play Store.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.paddleball: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.paddleball"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(getApplicationContext(), "Unable to open PaddleBall.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.netbooklet: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.pagefold.example"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(getApplicationContext(), "Unable to open Pagefold.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.adImage: {
                // Checks run in order. With noVideo set and the interstitial loaded, it is shown.
                // Otherwise, a loaded rewarded video is shown only if no ad was shown yet.
                // Otherwise, one of two toasts explains why nothing opened.
                if (noVideo && mInterstitialAd.isLoaded()) { //use backup, interstitial ad
                    mInterstitialAd.show();
                    adDisplayed = true;
                } else if (mRewardedVideoAd.isLoaded() && !adDisplayed) {
                    mRewardedVideoAd.show();
                    adDisplayed = true;
                } else if (adDisplayed){
                    Toast.makeText(this, "Ad has already been opened. Limit: 1 opening per visit to this page.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "The ad hasn't been loaded yet. Please try again in a few seconds.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The rewarded ad instance is shared, so it must not keep this screen as its listener.
        mRewardedVideoAd.setRewardedVideoAdListener(null);
        super.onDestroy();
    }

    /**
     * Called only from onCreate. No callback reloads the rewarded video after it is shown or
     * closed.
     */
    public void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }

    /**
     * Apart from the failure callback, every rewarded-video event is ignored, including
     * onRewarded, so a reward has no effect here.
     */
    @Override
    public void onRewardedVideoAdLoaded() { /** Do nothing */ }
    @Override
    public void onRewardedVideoAdOpened() { /** Do nothing */ }
    @Override
    public void onRewardedVideoStarted() { /** Do nothing */ }
    @Override
    public void onRewardedVideoAdClosed() { /** Do nothing */ }
    @Override
    public void onRewardedVideoCompleted() { /** Do nothing */ }
    @Override
    public void onRewarded(RewardItem rewardItem) { /** Do nothing */ }
    @Override
    public void onRewardedVideoAdLeftApplication() { /** Do nothing */ }

    /**
     * The error code is not examined. Any failure sends later ad taps to the interstitial branch.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) { noVideo = true; }
}
