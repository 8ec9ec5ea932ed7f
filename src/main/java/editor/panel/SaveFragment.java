/*
 * Shows the progress and outcome of a save, then offers sharing, playback, a full-screen preview
 * and a way back to the editor. newInstance stores the save type, where 1 marks a video. onCreate
 * reads that type before initShareTargets builds the share list, takes the host activity as
 * controller and creates the adapter. onViewCreated then binds the views and the banner ad and
 * applies the colors of the host's style. The save process reports percentages through
 * onIndexChanged and the result through onUriSelected, which sets fileUri and saveFailed; sharing,
 * playback, zooming and the home action all read those two fields.
 */
package editor.panel;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.activity.ZoomImageActivity;
import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.lib.photos.editor.widget.CircleProgressBar;
import com.fenvaro.lib.photos.editor.widget.MyGridLayoutManager;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.ads.AdHelper;

import app.editor.layer.ColorRes;
import app.editor.layer.DrawableIds;
import app.editor.layer.DrawableRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.StringRes;
import app.editor.layer.ViewIds;
import app.editor.listener.UriListener;
import app.editor.layer.ImageUtils;
import editor.adapter.ShareAdapter;

public class SaveFragment extends Fragment implements ShareAdapter.ShareListener, UriListener, View.OnClickListener  {
  private static final String KEY_SAVE_TYPE = "save_type";
  public Toolbar toolbar;
  public RecyclerView recyclerView;
  public ShareAdapter shareAdapter;
  public List<ShareTarget> shareTargets;
  public TextView statusText;
  public AppCompatTextView shareText;
  public View leftLine;
  public View rightLine;
  /**
   * Set only in onUriSelected; until then share and play taps do nothing.
   */
  public Uri fileUri;
  /**
   * A value of 1 adds the video-only share target and the play button; any other value shows
   * neither.
   */
  public int saveType;
  public CircleProgressBar progressBar;
  public ImageView playView;
  public ImageView savedImage;
  public String savingText;
  public View maskingView;
  public IController controller;
  public AppCompatImageView homeView;
  public AppCompatImageView zoomIcon;
  public AdView adView;
  public FrameLayout adContainer;
  public LinearLayout fragmentLayout;
  /**
   * Replaced by the host's style in onViewCreated; WHITE swaps in its own main and background
   * colors, and any style other than DEFAULT repaints the views with mainColor and
   * backgroundColor.
   */
  public IController.TypeStyle style = IController.TypeStyle.DEFAULT;
  public int mainColor = 0xff000000;
  public int backgroundColor = 0xffffffff;

  //保存视频失败标志 失败为true,反之。
  public boolean saveFailed = false;

  /**
   * Passes the type through the arguments Bundle so it survives the fragment being recreated;
   * onCreate reads it back with 0 as default.
   */
  public static SaveFragment newInstance(int saveType) {
    SaveFragment fragment = new SaveFragment();

    Bundle bundle = new Bundle();
    bundle.putInt(KEY_SAVE_TYPE, saveType);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onIndexChanged(int index) {
    // statusText is null until onViewCreated, so progress reported before the view exists is
    // dropped; since the bar's maximum is 100, index is a percentage, and 42 shows the saving text
    // followed by "...  42%" and fills the bar to 42.
    if (statusText != null) {
      statusText.setVisibility(View.VISIBLE);
      statusText.setText(savingText + "...  "+ index +"%");
      progressBar.setProgress(index);
    }
  }

  @Override
  public void onUriSelected(Uri result) {
    // A result arriving before the view exists is ignored, leaving fileUri unset.
    if (statusText != null) {
      statusText.setVisibility(View.GONE);
      homeView.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
      maskingView.setVisibility(View.GONE);
      fileUri = result;
      if(getActivity() != null){
        saveFailed = false;
        // The save counts as good only when the Uri resolves to a path whose file exists and is
        // not empty; a Uri that resolves to no path also counts as a failure.
        File file = null;
        int samllWidth = ImageUtils.dpToPx(getActivity(), 300f);
        String filePath = ImageUtils.getPath(getActivity(), result);
        if(!TextUtils.isEmpty(filePath)){
          file = new File(filePath);
        }
        //判断使用指定路径文件是否存在
        if(file != null && file.exists() && file.length() > 0){
          zoomIcon.setVisibility(View.VISIBLE);
          // Loads the result into a square 300 dp on each side, center-cropped, shows a 20 percent
          // sized version first, and falls back to the failure icon if loading fails.
          com.bumptech.glide.Glide.with(getActivity())
                  .load(fileUri)
                  .error(DrawableIds.ic_photo_save_failed)
                  .placeholder(DrawableRes.icon_photo6)
                  .override(samllWidth, samllWidth)
                  .centerCrop()
                  .thumbnail(0.2f)
                  .into(savedImage);
        }else{
          // Invisible rather than gone, so the icon keeps its space in the layout.
          zoomIcon.setVisibility(View.INVISIBLE);
          //标记保存失败
          saveFailed = true;
          // An empty file is deleted, and its path is then scanned so the media store is updated
          // for it.
          if (file != null) {
            file.delete(); //删除文件
          }
          com.bumptech.glide.Glide.with(getActivity())
                  .load(DrawableIds.ic_photo_save_failed)
                  .override(samllWidth, samllWidth)
                  .centerCrop()
                  .into(savedImage);
          Toast.makeText(getActivity(), getResources().getString(StringRes.fenvaro_save_video_failed_dlg_title), Toast.LENGTH_SHORT).show();
          //通知刷新相册
          if (file != null) {
            MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()},null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {}
            });
          }
        }
      }
      // Shown in both outcomes, holding either the thumbnail or the failure icon.
      savedImage.setVisibility(View.VISIBLE);

      //若为视频，则展示play button
      if (saveType == 1) {
        playView.setVisibility(View.VISIBLE);
      }

    }
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Activity activity = getActivity();

    if (activity instanceof IController)
      controller = (IController) activity;

    Bundle bundle = getArguments();
    if (bundle != null)
      saveType = bundle.getInt(KEY_SAVE_TYPE, 0);

    // Must come after saveType is read, because initShareTargets checks it for the video-only
    // target; the adapter created next receives the finished list.
    initShareTargets(activity);

    shareAdapter = new ShareAdapter(activity, shareTargets);
    shareAdapter.setListener(this);

    savingText = activity.getString(StringRes.saving_image);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(LayoutRes.editor_fragment_save, container, false);
    // Setting a listener makes the root clickable, so taps on the panel's background reach onClick
    // instead of the views underneath.
    view.setOnClickListener(this);
    return view;
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Ad and container references are cleared along with the view; onViewCreated creates a new
    // banner when the view is built again.
    if (adView != null) {
      adView.destroy();
      adView = null;
    }

    if (adContainer != null) {
      adContainer.removeAllViews();
      adContainer = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // onClick hides the zoom icon when it opens the preview; returning here shows it again, but
    // only after a successful save.
    if (zoomIcon != null && fileUri != null && !saveFailed) {
      zoomIcon.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    //返回
    toolbar = view.findViewById(ViewIds.editor_save_toolBar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Goes back through the activity when attached; otherwise removes this fragment directly.
        final Activity activity = getActivity();
        if(activity != null)
          activity.onBackPressed();
        else {
          androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
          transaction.remove(SaveFragment.this);
          transaction.commit();
        }
      }
    });

    //分享列表
    recyclerView = view.findViewById(ViewIds.editor_save_share_list);
    // Lays out four share targets per row.
    MyGridLayoutManager manager = new MyGridLayoutManager(getContext(), 4);
    recyclerView.setLayoutManager(manager);
    ((androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false); // 取消局部刷新的闪烁
    recyclerView.setAdapter(shareAdapter);

    statusText = view.findViewById(ViewIds.editor_save_text);
    progressBar = view.findViewById(ViewIds.editor_sava_progress);
    savedImage = view.findViewById(ViewIds.editor_saved_img);
    // Shows 0% until the first onIndexChanged call.
    statusText.setText(savingText + " 0%");

    playView = view.findViewById(ViewIds.editor_save_video_play);
    playView.setOnClickListener(this);

    progressBar.setMax(100);

    maskingView = view.findViewById(ViewIds.editor_save_masking);

    homeView = view.findViewById(ViewIds.editor_saved_home);
    homeView.setOnClickListener(this);

    adContainer = view.findViewById(ViewIds.editor_bannerAd);
    adView = AdHelper.getInstance().createBannerAd(requireContext(), adContainer);

    savedImage.setOnClickListener(this);

    zoomIcon = view.findViewById(ViewIds.iv_save_zoom_icon);

    fragmentLayout = view.findViewById(ViewIds.ll_save_fragment);
    shareText = view.findViewById(ViewIds.editor_save_share);
    leftLine = view.findViewById(ViewIds.editor_save_left_line);
    rightLine = view.findViewById(ViewIds.editor_save_right_line);
    // Without an IController host the style stays DEFAULT and no colors change.
    if (controller != null) {
      style = controller.getTypeStyle();
    }
    if (style == IController.TypeStyle.WHITE) {
      mainColor = getResources().getColor(ColorRes.editor_white_mode_color);
      backgroundColor = getResources().getColor(ColorRes.editor_white);
    }
    shareAdapter.setTypeStyle(style);
    // WHITE gets the white-mode color and a white background; any other non-DEFAULT style keeps
    // the initial opaque black main color and opaque white background.
    if (style != IController.TypeStyle.DEFAULT) {
      Drawable drawable = toolbar.getNavigationIcon();
      if (drawable != null)
        drawable.setColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP);
      homeView.setColorFilter(mainColor);
      fragmentLayout.setBackgroundColor(backgroundColor);
      shareText.setTextColor(getResources().getColor(ColorRes.editor_colorSaveShareView));
      leftLine.setBackgroundColor(getResources().getColor(ColorRes.editor_white_save_line_color));
      rightLine.setBackgroundColor(getResources().getColor(ColorRes.editor_white_save_line_color));
      maskingView.setBackgroundColor(mainColor);
      statusText.setTextColor(mainColor);
      progressBar.setPaintColor(getResources().getColor(ColorRes.editor_theme_color));
      progressBar.setDefaultColor(mainColor);
    }
  }

  /**
   * Checks by package name despite the parameter's name: getApplicationInfo throws
   * NameNotFoundException for an unknown package, which becomes false, and a detached fragment
   * also gets false.
   */
  public final boolean isAppInstalled(String uri) {
    try {
      if (getContext() == null)
        return false;
      PackageManager pm = getContext().getPackageManager();
      pm.getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
    } catch (PackageManager.NameNotFoundException unused) {
      return false;
    }
    return true;
  }

  /**
   * Adds each target in a fixed order, only when its app is installed, and checks the video-only
   * target only when saveType is 1; the final entry has package resource 0 and is always added, so
   * with no matching apps the list holds just that one.
   */
  public final void initShareTargets(Context context) {
    Resources resources = context.getResources();
    shareTargets = new ArrayList<>();

    ShareTarget target = new ShareTarget(DrawableIds.ic_share_messenger, "#00a3ff", StringRes.editor_share_messenger, StringRes.editor_share_packge_name_messenger);

    if (isAppInstalled(resources.getString(target.getPackageNameRes())))
      shareTargets.add(target);

    //只有视频可以分享的
    if (saveType == 1) {
      target = new ShareTarget(DrawableIds.ic_share_youtube, "#e53824", StringRes.editor_share_youtube, StringRes.editor_share_packge_name_youtube);

      if (isAppInstalled(resources.getString(target.getPackageNameRes())))
        shareTargets.add(target);
    }

    target = new ShareTarget(DrawableIds.ic_share_facebook, "#4267b2", StringRes.editor_share_facebook, StringRes.editor_share_packge_name_facebook);

    if (isAppInstalled(resources.getString(target.getPackageNameRes()))) {

      shareTargets.add(target);
    }

    target = new ShareTarget(DrawableIds.ic_share_ins, "#e22c7e", StringRes.editor_share_instagram, StringRes.editor_share_packge_name_instagram);

    if (isAppInstalled(resources.getString(target.getPackageNameRes())))
      shareTargets.add(target);

    target = new ShareTarget(DrawableIds.ic_share_whatsapp, "#41e960", StringRes.editor_share_whatsapp, StringRes.editor_share_packge_name_whatsapp);

    if (isAppInstalled(resources.getString(target.getPackageNameRes())))
      shareTargets.add(target);

    target = new ShareTarget(DrawableIds.ic_share_line, "#4ecd00", StringRes.editor_share_line, StringRes.editor_share_packge_name_line);

    if (isAppInstalled(resources.getString(target.getPackageNameRes())))
      shareTargets.add(target);

    target = new ShareTarget(DrawableIds.ic_share_email, "#e12e39", StringRes.editor_share_email, StringRes.editor_share_packge_name_email);
    if (isAppInstalled(resources.getString(target.getPackageNameRes())))
      shareTargets.add(target);

    //更多
    target = new ShareTarget(DrawableIds.ic_share_more, "#787a7f", StringRes.fenvaro_more_label, 0);
    // onItemSelected identifies this entry by its icon, so sharing through it carries no package
    // restriction.
    shareTargets.add(target);
  }

  @Override
  public void onItemSelected(ShareTarget target) {
    // Ignored until a save has produced fileUri.
    Context context = getContext();
    if (context == null || fileUri == null)
      return;
    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
    // The MIME type comes from the content resolver; without one, no chooser is shown at all.
    String mimeType = context.getContentResolver().getType(fileUri);
    // Targets other than the final entry are checked again at tap time, since the app may have
    // been removed after the list was built; a missing app gives a toast and no share.
    if (target.getIconRes() != DrawableIds.ic_share_more) {
      String strPackageName = context.getString(target.getPackageNameRes());
      try {
        context.getPackageManager().getApplicationInfo(strPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
      } catch (PackageManager.NameNotFoundException e) {
        Toast.makeText(context, context.getString(StringRes.editor_app_not_install), Toast.LENGTH_SHORT).show();
        return;
      }
      // Restricts the send to that app; the final entry instead lets the chooser offer every
      // matching app.
      shareIntent.setPackage(strPackageName);
    }
    if (mimeType != null) {
      shareIntent.setType(mimeType);
      Intent chooserIntent = Intent.createChooser(shareIntent, context.getString(StringRes.fenvaro_whichShare));
      startActivity(chooserIntent);
    }
  }


  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == ViewIds.editor_save_video_play) {
      Context context = getContext();
      if (context != null && fileUri != null) {
        Intent intent = new Intent();
        // The action name is the app's package name followed by a string resource, and the result
        // goes in under "file_uri".
        intent.setAction(context.getPackageName() + context.getString(StringRes.editor_video_action));
        intent.putExtra("file_uri", fileUri);
        startActivity(intent);
      }
    } else if (id == ViewIds.editor_saved_home) {
      if (controller != null) {
        // Hands the result back to the host; fileUri is still null if no save has finished.
        controller.setImageUri(fileUri);
      }

    }else if (id == ViewIds.editor_saved_img && !saveFailed){
      // Hidden while the preview is open; onResume shows it again on return.
      zoomIcon.setVisibility(View.INVISIBLE);
      ActivityOptions options = null;
      // From Lollipop on, the thumbnail is a shared element named "zoomImage"; older versions
      // scale up from its center, starting at zero size.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), savedImage, "zoomImage");
      } else {
        int x = savedImage.getWidth() / 2;
        int y = savedImage.getHeight() / 2;
        options = ActivityOptions.makeScaleUpAnimation(savedImage, x, y, 0, 0);
      }
      Intent intent = new Intent(getActivity(), ZoomImageActivity.class);
      // The preview gets the Uri as a string and the style's name; request code 1 is handled only
      // by the default in onActivityResult.
      intent.putExtra("savePath", fileUri.toString());
      intent.putExtra("key_style_type",style.toString());
      startActivityForResult(intent, 1, options.toBundle());
    }
  }


  /**
   * Holds the resource ids for one share entry plus its color as a hex string; packageNameRes is 0
   * for the entry that has no package.
   */
  public class ShareTarget {

    public int icon;
    public String color;
    public int labelRes;
    public int packageNameRes;

    public ShareTarget(int icon, String color, int labelRes, int packageNameRes) {

      this.icon = icon;
      this.color = color;
      this.labelRes = labelRes;
      this.packageNameRes = packageNameRes;
    }

    public String getColor2() {
      return color;
    }

    public int getLabelRes() {
      return labelRes;
    }

    public int getPackageNameRes() {
      return packageNameRes;
    }

    public int getIconRes() {
      return icon;
    }
  }
}
