package org.velvovia.himnarioutilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.velvovia.himnarioutilities.databinding.CustomSliderLayoutBinding;

import java.io.File;

/**
 * A slider page that shows its picture, from a file or a URL, in a zoomable view. It loads the
 * picture itself with Picasso, into a new view each time the pager asks for one, as the endless
 * pager can show one slide at two places.
 */
public class CustomSlider extends BaseSliderView {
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
        final CustomSliderLayoutBinding binding = CustomSliderLayoutBinding.inflate(LayoutInflater.from(getContext()));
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
        return binding.getRoot();
    }
}
