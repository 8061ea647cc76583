/*
 * Shows the signed-in member's photos in a grid and lets them add more through an upload dialog.
 * Each resume reloads the full self profile, rebuilds the shared photos list with the primary
 * photo first, and refreshes the adapter that was given that same list. Upload choices (gallery,
 * camera, Facebook) go to a PhotoUploadManager supplied by the hosting activity, which onAttach
 * requires, and tapping a photo opens the profile photo gallery at that position.
 */
package com.pm.android.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.adapters.MemberPhotoAdapter;
import com.pm.android.core.data.MyPhotosOptionMenuItems;
import com.pm.android.core.photoupload.PhotoUploadManager;
import com.pm.android.profile.ProfilePhotosActivity;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.utils.PhotoUploadProcessContainer;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.MemberPhoto;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;

import java.util.ArrayList;
import java.util.List;

public class MyPhotosFragment  extends PeopleMediaFragment {
    private static final String TAG = MyPhotosFragment.class.getSimpleName();
    // The grid of photos.
    private GridView gridView;

    // The empty text view, when a user has no photos.
    private TextView emptyView;

    // The grid view adapter;
    private MemberPhotoAdapter photoGridAdapter;

    // The list of my photos.
    private List<MemberPhoto> photos = new ArrayList<MemberPhoto>();

    /**
     * Set in onAttach from the hosting activity, so getPhotoUploadManager works only after the
     * fragment is attached.
     */
    private PhotoUploadProcessContainer photoUploadContainer;

    private PhotoUploadManager getPhotoUploadManager() {
        return photoUploadContainer.getPhotoUploadManager();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Make sure the hosting activity implements PhotoUploadProcessContainer.
        if (!(context instanceof PhotoUploadProcessContainer)) {
            // Fails at attach time instead of later with a ClassCastException or a null container
            // when an upload option is used.
            throw new RuntimeException("Activity must implement PhotoUploadProcessContainer!");
        }
        photoUploadContainer = (PhotoUploadProcessContainer) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myphotos, container , false);

        gridView = (GridView) view.findViewById(R.id.myphotos_photogridview);
        gridView.setOnItemClickListener(itemClickListener);
        emptyView = (TextView) view.findViewById(R.id.myphotos_emptyview);
        // The same list object is handed to the adapter; handlePhotosResponse changes it in place
        // and then notifies the adapter.
        photoGridAdapter = new MemberPhotoAdapter(getContext() , photos);
        gridView.setAdapter(photoGridAdapter);

        // Needed for onCreateOptionsMenu to be called and the Upload action to show.
        setHasOptionsMenu(true);


        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so photos added by an upload activity appear when the user
        // returns.
        loadPhotos();
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater){
        // The Upload item is matched by this id in onOptionsItemSelected.
        menu.add(0, MyPhotosOptionMenuItems.Upload.getId(), 0, "Upload").setIcon(R.drawable.ic_action_camera).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MyPhotosOptionMenuItems.Upload.getId()) {
            showUploadDialog();
        }
        // The superclass result is returned even after the upload dialog is shown.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    private void showUploadDialog(){
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final View dialogView = layoutInflater.inflate(R.layout.dialog_photoupload, null);

        // Hides the camera option when no camera is available; its button handler stays wired but
        // cannot be reached.
        if(! getPhotoUploadManager().isCameraAvailable(getContext())) {
            dialogView.findViewById(R.id.dialog_photoupload_camera_layout).setVisibility(View.GONE);
        }

        final FragmentTransaction fm = getFragmentManager().beginTransaction();
        final GenericDialog dialog = GenericDialog.newInstance("Upload Photo");
        dialog.setContentView(dialogView);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        dialog.show(fm, "Upload Photo");

        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoUploadManager().pickFromGallery(getActivity());
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_from_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks the camera permission; if it is not granted, a toast explains and
                // the dialog closes without opening the camera.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    getPhotoUploadManager().captureFromCamera(getActivity());
                } else {
                    Toast.makeText(getContext(), R.string.photo_upload_permission_error, Toast.LENGTH_LONG).show();
                }

                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_from_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoUploadManager().importFromFacebook(getActivity());
                dialog.dismiss();
            }
        });
    }

    public final void loadPhotos() {
        SelfProfileDetailRequest request = new SelfProfileDetailRequest(ProfileDetailLevel.Everything);
        // Passing true bypasses any cached response so the grid reflects the latest photos.
        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().execute(request, true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(r -> handlePhotosResponse(r));

        addDisposable(disposable);
    }

    private void handlePhotosResponse(final ApiResponse<SelfProfileDetailResponse> response) {
        if (response != null && response.getData() != null) {
            MemberProfile profile = response.getData().getProfile();
            if (profile != null) {
                // The list is rebuilt only when a profile arrives; a null response or profile
                // keeps the photos already shown.
                photos.clear();
                LastKnownProfile.getInstance().save(profile);
                if (profile.getSecondaryPhotos() != null) {
                    photos.addAll(profile.getSecondaryPhotos());
                }
                // The primary photo is put in front unless it is marked missing: two secondary
                // photos plus a real primary give three tiles with the primary at position 0.
                if (profile.getPrimaryPhoto() != null && !profile.getPrimaryPhoto().getIsMissingPhoto())
                    photos.add(0, profile.getPrimaryPhoto());
            }
        }
                // The response can arrive after the fragment is detached, and touching the views
                // then is skipped.
                if (isAdded()) {
                    photoGridAdapter.notifyDataSetChanged();
                    if(photos.size()>0) {
                        emptyView.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }
                }
            }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            // Bring up the photo gallery at the clicked position.
            final Intent galleryIntent = new Intent(getActivity(), ProfilePhotosActivity.class);
            galleryIntent.putExtra("EncodedMemberProfileId", LastKnownProfile.getInstance().getEncodedMemberId());
            // The position counts the primary photo as 0 when it is present, matching the order
            // built in handlePhotosResponse.
            galleryIntent.putExtra("GridItemPosition", position);
            startActivity(galleryIntent);
        }
    };




}
