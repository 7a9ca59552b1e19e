/*
 * Fetches the current advisory when the view is created and, through a static listener class,
 * fills a ViewFlipper with one text view per advisory item. The fragment and its listener share
 * two fields: advisoryLayout, which must be set before the request starts, and advisoryGlobal,
 * which the listener writes. All view work runs in one posted lambda. That lambda adds the texts,
 * picks the flipping mode, wires the Prev, Play/Pause and Next buttons, and sets a toggle that
 * rolls the flipper and its buttons out of view and back. Each button keeps the flipping state and
 * the play/pause icon in step.
 */
package daltara.max.appollution.modules.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import daltara.max.apiadapter.models.Advisory;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.utils.UiUtils;

/**
 * The map screen's advisory panel.
 */
public class MapBaseFragment extends Fragment {
    /**
     * Null until the first callback. The listener writes it before posting, and the posted work
     * reads this field rather than the callback argument.
     */
    Advisory advisoryGlobal;
    /**
     * Set in onViewCreated; the listener looks up the flipper and every button inside it.
     */
    View advisoryLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the request below, because the callback reads advisoryLayout.
        advisoryLayout = view.findViewById(R.id.advisoryLayout);
        // Each view creation starts one request.
        Advisory.getCurrentAdvisory(new AdvisoryPanelListener(this));
    }

    /**
     * Stores the received advisory on the fragment and sets up the advisory flipper, the pager buttons
     * and the show/hide toggle.
     */
    static class AdvisoryPanelListener implements Advisory.AdvisoryReceivedListener {
        /**
         * Retrofit holds this listener, and through it the fragment, until the call answers;
         * getActivity on it tells whether the fragment is still attached.
         */
        final MapBaseFragment fragment;

        AdvisoryPanelListener(MapBaseFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Called once per request with the advisory or null; null ends up in the placeholder
         * branch below.
         */
        public void onAdvisoryReceivedListener(Advisory advisory) {
            // Once the fragment is detached, there is no activity to post to, so the advisory is
            // dropped, as it is when the fragment detaches before the posted work runs.
            final Activity activity = fragment.getActivity();
            if(activity == null) {
                return;
            }
            else {
                fragment.advisoryGlobal = advisory;
                // Views may only be changed on the UI thread, so all view work is posted there.
                activity.runOnUiThread(() -> {
                    if(fragment.getActivity() == null) {
                        return;
                    }
                    // The buttons and the flipper are looked up inside advisoryLayout, not the
                    // whole fragment view.
                    Button pagerPrevios = fragment.advisoryLayout.findViewById(R.id.btPagerPrev);
                    Button pagerPlayPause = fragment.advisoryLayout.findViewById(R.id.btPagerPlay_Pause);
                    Button pagerNext = fragment.advisoryLayout.findViewById(R.id.btPagerNext);
                    ViewFlipper viewFlipper = fragment.advisoryLayout.findViewById(R.id.viewFlipperAdvisory);
                    // Forward slides by default: the new item enters from the left and the old one
                    // leaves to the right.
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_in_from_left));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_out_to_right));
                    // A null advisory, a null list and an empty list are all handled the same way. A
                    // placeholder is added, but the whole advisory layout is hidden.
                    if(fragment.advisoryGlobal == null || fragment.advisoryGlobal.getAdvisoryItemList() == null || fragment.advisoryGlobal.getAdvisoryItemList().size() <= 0) {
                        TextView emptyTextView = new TextView(fragment.getActivity());
                        // Vertical padding is half the horizontal padding, rounded down by integer
                        // division: if convertToPixels returns 9, top and bottom get 4.
                        int emptyPadding = UiUtils.convertToPixels(ApplicationMy.getAppContext(), 3);
                        emptyTextView.setPadding(emptyPadding, emptyPadding / 2, emptyPadding, emptyPadding / 2);
                        emptyTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        emptyTextView.setGravity(4);
                        emptyTextView.setText(R.string.No_Current_Advisories);
                        emptyTextView.setBackgroundColor(fragment.getResources().getColor(R.color.gray_dark));
                        // The placeholder is drawn at half opacity, dimmer than the 0.9 used for
                        // real items.
                        emptyTextView.setAlpha(0.5f);
                        emptyTextView.setTextColor(Color.YELLOW);
                        // Children are added without removing earlier ones, so each callback appends
                        // to what the flipper already shows.
                        viewFlipper.addView(emptyTextView);

                        // With only the placeholder there is nothing to flip, and the play button
                        // is hidden, so flipping can't be started from it.
                        viewFlipper.setAutoStart(false);
                        // 5000 ms means one item every five seconds whenever flipping is started.
                        viewFlipper.setFlipInterval(5000);
                        pagerPlayPause.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                        pagerPlayPause.setVisibility(View.INVISIBLE);
                        fragment.advisoryLayout.setVisibility(View.GONE);
                    }
                    else {
                        // Made visible here because the toggle below may have left the flipper
                        // GONE.
                        viewFlipper.setVisibility(View.VISIBLE);

                        // Loop over list of Advisories and add it to ViewFlipper
                        for( Advisory.AdvisoryItem advisoryItem : fragment.advisoryGlobal.getAdvisoryItemList() ) {
                            // One text view per item, added in list order, so the first advisory
                            // shows first. A null comment shows as empty text.
                            TextView textView = new TextView(fragment.getActivity());
                            int padding = UiUtils.convertToPixels(ApplicationMy.getAppContext(), 3);
                            textView.setPadding(padding, padding / 2, padding, padding / 2);
                            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            textView.setGravity(4);
                            textView.setText(advisoryItem.getComments());
                            textView.setBackgroundColor(fragment.getResources().getColor(R.color.gray_dark));
                            textView.setAlpha(0.9f);
                            textView.setTextColor(Color.YELLOW);
                            viewFlipper.addView(textView);
                        }

                        // Auto-flipping starts only with two or more items. A single item stays put,
                        // and the button shows the play icon.
                        if(fragment.advisoryGlobal.getAdvisoryItemList().size() >= 2) {
                            // setAutoStart makes the flipper start again whenever it is reattached
                            // to a window, and startFlipping begins right away.
                            viewFlipper.setAutoStart(true);
                            viewFlipper.setFlipInterval(5000);
                            viewFlipper.startFlipping();
                        } else {
                            // With one item, showNext would only reselect that item, so flipping
                            // stays off.
                            viewFlipper.setAutoStart(false);
                            viewFlipper.setFlipInterval(5000);
                            pagerPlayPause.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                        }
                    }

                    // One listener serves all three pager buttons and dispatches on the clicked view
                    // id.
                    View.OnClickListener pagerClickListener = (clickedView) -> {
                        // Dispatches on the view id, so this lambda only serves the three buttons
                        // wired below; any other view falls to default and does nothing.
                        switch(clickedView.getId()) {
                            case R.id.btPagerNext:
                                Log.e("kjojkold","meteo coming here");
                                // The animations are reset here because Prev replaces them with the
                                // opposite slide direction.
                                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_in_from_left));
                                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_out_to_right));
                                // showNext wraps around: with three items, Next on the third shows
                                // the first.
                                viewFlipper.showNext();
                                // Stepping by hand stops auto-flipping, and the icon changes to play
                                // to match.
                                viewFlipper.stopFlipping();
                                pagerPlayPause.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                break;
                            case R.id.btPagerPlay_Pause:
                                // The icon shows the action available next: play while stopped, pause
                                // while flipping.
                                if(viewFlipper.isFlipping()) {
                                    viewFlipper.stopFlipping();
                                    pagerPlayPause.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                } else {
                                    // Auto-flipping moves forward, so the forward slides are
                                    // restored in case Prev left the reversed ones in place.
                                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_in_from_left));
                                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_out_to_right));
                                    viewFlipper.startFlipping();
                                    pagerPlayPause.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.icon_pager_pause));
                                }
                                break;
                            case R.id.btPagerPrev:
                                Log.e("kjojkold","meteo coming here 2");

                                // The directions are swapped so that going back slides the opposite
                                // way to Next.
                                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_in_from_right));
                                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_out_to_left));
                                // showPrevious wraps as well: Prev on the first item shows the
                                // last.
                                viewFlipper.showPrevious();
                                viewFlipper.stopFlipping();
                                pagerPlayPause.setBackground(fragment.getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                break;
                            default:
                                break;
                        }
                    };
                    // setOnClickListener replaces any earlier listener, so a later callback
                    // rebinds the buttons instead of stacking handlers.
                    pagerNext.setOnClickListener(pagerClickListener);
                    pagerPrevios.setOnClickListener(pagerClickListener);
                    pagerPlayPause.setOnClickListener(pagerClickListener);

                    // The current toggle state is read from the control row's visibility on each
                    // click.
                    Button advisoryButton = fragment.advisoryLayout.findViewById(R.id.btAdvisory);

                    advisoryButton.setOnClickListener((clickedView) -> {
                        // Looked up at click time, inside the same advisoryLayout.
                        LinearLayout llAdvisoryControlButtons = fragment.advisoryLayout.findViewById(R.id.llAdvisoryControlButtons);
                        // A click during the 500 ms RollOut still finds the row visible and starts
                        // another RollOut, because the row goes GONE only when an animation ends.
                        if (llAdvisoryControlButtons.getVisibility() == View.VISIBLE) {
                            // The views are hidden only when RollOut ends, so the 500 ms animation
                            // stays visible.
                            YoYo.with(Techniques.RollOut)
                                    .duration(500)
                                    .withListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            // Both views go GONE together, so the next click takes
                                            // the else branch and brings both back.
                                            viewFlipper.setVisibility(View.GONE);
                                            llAdvisoryControlButtons.setVisibility(View.GONE);
                                        }
                                    }).playOn(viewFlipper);
                        } else {
                            // The views are made visible before RollIn starts, so the 700 ms animation
                            // plays on a shown view.
                            viewFlipper.setVisibility(View.VISIBLE);
                            llAdvisoryControlButtons.setVisibility(View.VISIBLE);
                            // Only the flipper animates; the button row simply appears.
                            YoYo.with(Techniques.RollIn)
                                    .duration(700)
                                    .playOn(viewFlipper);
                        }
                    });
                });
            }
        }
    }
}
