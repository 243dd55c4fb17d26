// Stand-in for RxPermissions: answers from the activity's permission state and requests the missing ones through the runtime-permission call.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/**
 * Permissions already granted are emitted at once; the rest are asked through one headless
 * Requester fragment kept under TAG, and its replayed answers follow the known ones.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) { this.activity = activity; }

    /** Emits true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(p -> p.granted).toObservable();
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            List<Permission> known = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) known.add(new Permission(p, true));
                else missing.add(p);
            }
            if (missing.isEmpty()) return Observable.fromIterable(known);
            FragmentManager fm = activity.getSupportFragmentManager();
            Requester requester = (Requester) fm.findFragmentByTag(TAG);
            if (requester == null) {
                requester = new Requester();
                fm.beginTransaction().add(requester, TAG).commitNow();
            }
            // Each request replaces the previous subject, where the library keeps one subject per
            // permission.
            requester.asked = missing.toArray(new String[0]);
            Observable<Permission> answers = requester.answers = ReplaySubject.create();
            requester.requestPermissions(requester.asked, 42);
            return Observable.fromIterable(known).concatWith(answers);
        });
    }

    /** Headless fragment that receives the runtime-permission answer. */
    public static class Requester extends Fragment {
        ReplaySubject<Permission> answers;
        String[] asked;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (answers == null) return;
            for (String p : asked) answers.onNext(new Permission(p, ContextCompat.checkSelfPermission(requireContext(), p) == PackageManager.PERMISSION_GRANTED));
            answers.onComplete();
        }
    }
}
