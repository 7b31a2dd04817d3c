/*
 * Dialog fragment offering camera and gallery choices for a picture. onCreateView wires both
 * buttons to this fragment, onClick reports the choice to a weakly held PickListener and then
 * closes the dialog, and onResume sizes the window from dimension resources. setListener should be
 * called before the user taps, or a tap only dismisses.
 */
package com.ss.android.application.social.account.profile.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.mynews.br.R;

import java.lang.ref.WeakReference;

public class HeadPicDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Weak so the dialog does not keep the listener alive; once it is collected, taps no longer
     * call back.
     */
    WeakReference<PickListener> listenerRef;

    public interface PickListener {
        void onGalleryClick();
        void onCameraClick();
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
        // Dismisses after every tap, whether or not a listener was notified.
        dismiss();
    }

    private void handleClick(View v) {
        if (null == v || null == listenerRef) {
            return;
        }
        PickListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }

        int id = v.getId();
        // Any view id other than the two buttons notifies nothing.
        if (id == R.id.pick_pic_camera) {
            listener.onCameraClick();
        } else if (id == R.id.pick_pic_gallery) {
            listener.onGalleryClick();
        }
    }

    public void setListener(PickListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public static HeadPicDialog newInstance() {
        return new HeadPicDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.headpic_pick_dialog, container, false);
        View camera = root.findViewById(R.id.pick_pic_camera);
        View gallery = root.findViewById(R.id.pick_pic_gallery);
        if (null != camera) {
            camera.setOnClickListener(this);
        }
        if (null != gallery) {
            gallery.setOnClickListener(this);
        }

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar while keeping the current theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Override
    public void onResume() {
        super.onResume();
        int w = getResources().getDimensionPixelSize(R.dimen.account_modify_dialog_commen_width);
        int h = getResources().getDimensionPixelSize(R.dimen.account_modify_dialog_pick_commen_height);

        Dialog dialog = getDialog();
        // Runs on each resume, after the dialog exists; if the dialog or its window is missing,
        // the default size stays.
        if (null != dialog && null != dialog.getWindow()) {
            dialog.getWindow().setLayout(w, h);
        }
    }
}
