/*
 * Builds the photo options dialog for ProfilePhotosActivity. Each action button records its
 * PhotoOptionsSelectedAction on the activity, then calls the caller's listener, then dismisses the
 * dialog. Because the action is stored first, the listener can read it from the activity. The
 * caption sections depend on hasCaption and the make-primary section on canMakePrimary, and the
 * caller must show the returned dialog.
 */
package com.pm.android.ui.helpers;

import android.view.View;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.fragments.GenericDialog;
import com.pm.android.profile.ProfilePhotosActivity;

public class PhotoOptionsDialogBuilder {
  private ProfilePhotosActivity activity;

  public PhotoOptionsDialogBuilder(ProfilePhotosActivity activity) {
    this.activity = activity;
  }

  public GenericDialog createPhotoOptionsDialog(boolean hasCaption, boolean canMakePrimary,
                                                final android.view.View.OnClickListener listener) {
    // The title is fixed and not read from resources.
    final GenericDialog dialog = GenericDialog.newInstance("Photo Options");
    View dialogContent = activity.getLayoutInflater()
        .inflate(R.layout.dialog_photo_options, null);
    dialog.setContentView(dialogContent);
    dialog.setStyle(0, android.R.style.Theme_Holo_Dialog);

    // Cancel only dismisses: it records no action and does not call the caller's listener.
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    };

    dialogContent.findViewById(R.id.photo_options_button_cancel)
        .setOnClickListener(onClickListener);

    dialogContent.findViewById(R.id.photo_options_delete_caption)
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The action is recorded before the listener runs, so the listener sees the current
            // choice; dismissing comes last.
            activity.setPhotoOptionsAction(PhotoOptionsSelectedAction.DeleteCaption);
            listener.onClick(v);
            dialog.dismiss();
          }
        });

    dialogContent.findViewById(R.id.photo_options_edit_caption)
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            activity.setPhotoOptionsAction(PhotoOptionsSelectedAction.EditCaption);
            listener.onClick(v);
            dialog.dismiss();
          }
        });

    dialogContent.findViewById(R.id.photo_options_add_caption)
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            activity.setPhotoOptionsAction(PhotoOptionsSelectedAction.AddCaption);
            listener.onClick(v);
            dialog.dismiss();
          }
        });

    dialogContent.findViewById(R.id.photo_options_delete_photo)
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            activity.setPhotoOptionsAction(PhotoOptionsSelectedAction.DeletePhoto);
            listener.onClick(v);
            dialog.dismiss();
          }
        });

    // When false, the whole make-primary section is hidden and its button gets no listener.
    if (canMakePrimary) {
      dialogContent.findViewById(R.id.photo_options_make_primary)
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              activity.setPhotoOptionsAction(PhotoOptionsSelectedAction.MakePrimary);
              listener.onClick(v);
              dialog.dismiss();
            }
          });
    } else {
      dialogContent.findViewById(R.id.photo_options_make_primary_section)
          .setVisibility(View.GONE);
    }

    // Exactly one of add-caption and edit-caption is visible: a photo with a caption shows edit,
    // one without shows add.
    dialogContent.findViewById(R.id.photo_options_add_caption_section)
        .setVisibility(hasCaption ? View.GONE : View.VISIBLE);

    dialogContent.findViewById(R.id.photo_options_edit_caption_section)
        .setVisibility(hasCaption ? View.VISIBLE : View.GONE);

    // The dialog is not shown here; the caller must show it with a fragment manager.
    return dialog;
  }
}
