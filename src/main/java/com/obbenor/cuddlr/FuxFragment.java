/*
 * Shows one page of the onboarding pager: it inflates the page layout, sets the text from the
 * fuxDescription argument and, on API 16 and later, sets the background from the
 * fuxBackgroundImage drawable id.
 */
package com.obbenor.cuddlr;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.getspoonr.spoonr.R;

public class FuxFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    ViewGroup fuxLayout = (ViewGroup) inflater.inflate(R.layout.fragment_fux, container, false);
    String fuxDescription = getArguments().getString("fuxDescription");
    ((TextView) fuxLayout.findViewById(R.id.fux_text)).setText(fuxDescription);
    // Decoding a large background drawable can run out of memory; the error is then reported to
    // Crashlytics and the page is shown without the image.
    try {
      int backgroundImage = getArguments().getInt("fuxBackgroundImage");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        fuxLayout.setBackground(getResources().getDrawable(backgroundImage));
      }
    } catch (OutOfMemoryError e) {
        Crashlytics.logException(e);
    }


    return fuxLayout;
  }
}
