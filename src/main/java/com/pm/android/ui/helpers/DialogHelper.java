/*
 * Shows transient, modal and progress overlays through the Hud singleton, plus fragment dialogs,
 * for one activity. Each guarded show method first asks canShow, then hands a Runnable to
 * postToActivity. postToActivity either parks the Runnable with a PeopleMediaActivity that is not
 * attached or runs it on the UI thread. The modalActive flag is set by showModalMessage and
 * showNetworkUnavailable, and it blocks every canShow-guarded call until hideProgress clears it.
 */
package com.pm.android.ui.helpers;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.jw.android.huddroid.MaskType;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.fragments.GenericMessageDialog;

public class DialogHelper {
  private static final String logTag = DialogHelper.class.getSimpleName();

  /**
   * Set only by the two modal show methods and cleared only by hideProgress; while true, canShow
   * rejects every guarded show call.
   */
  private boolean modalActive;
  /**
   * Set by showProgress so that hideProgress knows there is an overlay to dismiss.
   */
  private boolean progressShowing;
  private AppCompatActivity activity;
  /**
   * Read only by showProgress to choose its mask, and changed through setDefaultStyle.
   */
  private DialogStyle defaultStyle = DialogStyle.ActionBar;
  private DialogStyle currentStyle = DialogStyle.ActionBar;

  public DialogHelper(AppCompatActivity activity) {
    this.activity = activity;
    this.defaultStyle = currentStyle = DialogStyle.ActionBar;
    this.progressShowing = false;
    this.modalActive = false;
  }

  /**
   * For example, after showNetworkUnavailable a later showMessage call does nothing until
   * hideProgress runs.
   */
  public boolean canShow() {
    if (modalActive || activity.isFinishing()) {
      return false;
    }
    return true;
  }

  public void showModalMessage(final String message) {
    if (canShow()) {
      currentStyle = DialogStyle.Modal;
      // The flag is set before posting, so a second call on the same thread is rejected even
      // before the Runnable has run.
      modalActive = true;

      postToActivity(new Runnable() {
        @Override
        public void run() {
          // No duration is given, so the message stays until hideProgress dismisses the Hud.
          com.jw.android.huddroid.Hud.getInstance().with(activity).text(message).show();
        }
      });
    }
  }

  public void showMessage(String message) {
    // Shows a black-masked message for 1500 ms.
    showBlackMessage(message, 1500);
  }

  /**
   * When a PeopleMediaActivity is not attached, the Runnable is stored with setPendingRunnable
   * instead of run. Otherwise runOnUiThread runs it at once on the UI thread or queues it from
   * other threads. The outer catch logs any exception, so callers never see one.
   */
  private void postToActivity(final Runnable runnable) {
    try {
      PeopleMediaActivity pmActivity =
          activity instanceof PeopleMediaActivity ? (PeopleMediaActivity) activity : null;
      if (pmActivity != null && !pmActivity.isAttached()) {
        pmActivity.setPendingRunnable(runnable);
      } else {
        if (activity != null && !activity.isFinishing()) {
          try {
            activity.runOnUiThread(runnable);
          } catch (Exception ex) {
            Log.e(logTag, "Exception", ex);
          }
        } else {
          Log.w(logTag, "Attempted to modify activity that did not have focus or was null.");
        }
      }
    } catch (Exception ex) {
      Log.e(logTag, "Exception", ex);
    }
  }

  public void showBlackMessage(final String message, final int duration) {
    if (canShow()) {
      postToActivity(new Runnable() {
        @Override
        public void run() {
          com.jw.android.huddroid.Hud.getInstance().blackMessage(activity, message).mask(MaskType.Black)
              .duration(com.jw.android.huddroid.Duration.millis(duration)).show();
        }
      });
    }
  }

  public void showClearMessage(final String message, final int duration) {
    if (canShow()) {
      postToActivity(new Runnable() {
        @Override
        public void run() {
          com.jw.android.huddroid.Hud.getInstance().clearMessage(activity, message).mask(MaskType.Clear)
              .duration(com.jw.android.huddroid.Duration.millis(duration)).show();
        }
      });
    }
  }

  public void showShortMessage(String message) {
    // Shows a timed message for 500 ms.
    showTimedMessage(message, 500);
  }

  public void showTimedMessage(final String message, final int duration) {
    if (canShow()) {
      postToActivity(new Runnable() {
        @Override
        public void run() {

          com.jw.android.huddroid.Hud.getInstance().timedMessage(activity, message).mask(MaskType.Black)
              .duration(com.jw.android.huddroid.Duration.millis(duration)).show();
        }
      });
    }
  }

  /**
   * Shows the message with a progress mask in the current style, until hideProgress.
   */
  public void showProgress(final String message) {
    if (canShow()) {
      progressShowing = true;
      // A Modal default style gives a black mask; ActionBar gives a clear one.
      final MaskType mask = defaultStyle == DialogStyle.Modal ? MaskType.Black : MaskType.Clear;
      postToActivity(new Runnable() {
        @Override
        public void run() {
          com.jw.android.huddroid.Hud.getInstance().with(activity).text(message).mask(mask).show();
        }
      });
    }
  }

  /**
   * Does nothing unless a progress or modal flag is set. Both flags are cleared at once, while the
   * dismissal runs later on the UI thread, so canShow accepts new calls before the overlay is
   * gone. For a finishing activity, only the flags are reset.
   */
  public void hideProgress() {
    if (progressShowing || modalActive) {
      if (activity.isFinishing()) {
        progressShowing = false;
        modalActive = false;
      } else {
        postToActivity(new Runnable() {
          @Override
          public void run() {
            activity.setProgressBarIndeterminateVisibility(false);
            com.jw.android.huddroid.Hud.getInstance().dismiss();
          }
        });
        progressShowing = false;
        modalActive = false;
      }
    }
  }

  /**
   * Dismisses on the calling thread and leaves both flags untouched, so canShow stays false if a
   * modal was active.
   */
  public void hideMasks() {
    com.jw.android.huddroid.Hud.getInstance().dismiss();
  }

  /**
   * Stores the style that showProgress uses for its mask.
   */
  public void setDefaultStyle(DialogStyle style) {
    this.defaultStyle = style;
  }

  /**
   * Not guarded by canShow; the message is shown as a fragment tagged "Message" in a Holo dialog
   * theme.
   */
  public void showGenericMessage(String title, String message) {
    GenericMessageDialog dialogFragment = GenericMessageDialog.newInstance(title, message);
    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    dialogFragment.setStyle(0, android.R.style.Theme_Holo_Dialog);
    dialogFragment.show(transaction, "Message");
  }

  public void showNetworkUnavailable() {
    if (canShow()) {
      final String message = activity.getString(R.string.message_network_unavailable);
      // This message has no duration and sets the modal flag, so it stays and blocks other guarded
      // messages until hideProgress.
      modalActive = true;
      currentStyle = DialogStyle.Modal;

      postToActivity(new Runnable() {
        @Override
        public void run() {
          com.jw.android.huddroid.Hud.getInstance().blackMessage(activity, message).mask(MaskType.Black).show();
        }
      });
    }
  }

  public enum DialogStyle {
    ActionBar, Modal
  }
}
