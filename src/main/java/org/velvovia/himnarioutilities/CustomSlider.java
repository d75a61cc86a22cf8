package org.velvovia.himnarioutilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.velvovia.himnarioutilities.databinding.CustomSliderLayoutBinding;

import java.io.File;

/**
 * A slider page that shows its picture, from a file or a URL, in a zoomable view. It loads the
 * picture itself with Picasso, and always returns the same view, so the viewer's zoom attaches to
 * the view that is shown.
 */
public class CustomSlider extends BaseSliderView {
    private View view;
    private File file;
    private String url;

    public CustomSlider(Context context) {
        super(context);
    }

    @Override
    public BaseSliderView image(File file) {
        this.file = file;
        return super.image(file);
    }

    @Override
    public BaseSliderView image(String url) {
        this.url = url;
        return super.image(url);
    }

    @Override
    public View getView() {
        if (view == null) {
            final CustomSliderLayoutBinding binding = CustomSliderLayoutBinding.inflate(LayoutInflater.from(getContext()));
            view = binding.getRoot();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSliderClickListener != null) {
                        mOnSliderClickListener.onSliderClick(CustomSlider.this);
                    }
                }
            });
            RequestCreator request = file != null ? Picasso.get().load(file) : Picasso.get().load(url);
            request.into(binding.daimajiaSliderImage, new Callback() {
                @Override
                public void onSuccess() {
                    binding.loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    binding.loadingBar.setVisibility(View.GONE);
                }
            });
        } else if (view.getParent() != null) {
            // The slider's endless pager can ask for one page at two places; the page moves.
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
