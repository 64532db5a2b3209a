/*
 * Collects feedback text and picked photos, uploads the photos one at a time through the upload
 * helper, and only then sends the text with the collected addresses. mImages is the shared state
 * of this chain. It is cleared on submit, and each upload success appends one address and calls
 * uploadNext again, so its size is the index of the next photo to upload. An upload error shows a
 * toast and does not continue the chain, and the next submit starts again from the first photo.
 * Photos come from the gallery without camera or preview.
 */
package com.solriria.driver.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.solriria.driver.R;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.adapter.OtherImageAdapter;
import com.solriria.driver.factory.OSSHelper;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddFeedbackReq;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Feedback text and up to 9 photos; the photos are uploaded one after another, then the text and
 * their addresses go to the service. Extra "FeedbackActivity" true makes it the log-off request.
 */
public class FeedbackActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener, OSSHelper.OnOSSUploadFileListener {

    /**
     * The cap is given to the adapter and also limits each gallery pick.
     */
    private static final int MAX_PHOTO = 9;

    /**
     * Read once from the intent. It chooses the title and is sent as the request's log-off flag.
     */
    private boolean mLogOff;
    private EditText mContent;
    private OtherImageAdapter mAdapter;
    private OSSHelper mOSSHelper;
    /**
     * Addresses of the photos uploaded so far in the current submit, in photo order.
     */
    private final List<String> mImages = new ArrayList<>();

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mLogOff = getIntent().getBooleanExtra("FeedbackActivity", false);
        mContent = findViewById(R.id.feedback_content);
        List<PhotoInfo> photos = new ArrayList<>();
        // The empty first item is the "add" cell.
        photos.add(new PhotoInfo());
        mAdapter = new OtherImageAdapter(photos, MAX_PHOTO);
        mAdapter.setOnItemClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.feedback_images);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.me_submit).setOnClickListener(this);
        mOSSHelper = new OSSHelper(this);
        mOSSHelper.setOnOSSUploadFileListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(mLogOff ? R.string.label_log_off : R.string.label_feedback);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A cell with a photo path is a picked photo, and clicking it does nothing; only the empty
        // add cell opens the gallery.
        if (!TextUtils.isEmpty(mAdapter.getItem(position).getPhotoPath())) {
            return;
        }
        // The gallery is set up through the application the first time it is needed.
        if (GalleryFinal.getCoreConfig() == null) {
            ((SolririaApplication) getApplication()).initGallery();
        }
        FunctionConfig config = new FunctionConfig.Builder()
                .setEnableCamera(false)
                .setEnablePreview(false)
                .setMutiSelectMaxSize(MAX_PHOTO - mAdapter.getImageDataList().size())
                .build();
        GalleryFinal.openGalleryMuti(0, config, new GalleryFinal.OnHandlerResultCallback() {
            @Override
            public void onHandlerSuccess(int requestCode, List<PhotoInfo> resultList) {
                for (PhotoInfo photo : resultList) {
                    mAdapter.addData(photo);
                }
            }

            @Override
            public void onHandlerFailure(int requestCode, String errorMsg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clearing first makes every submit upload all photos again, starting from the first.
        mImages.clear();
        uploadNext();
    }

    /**
     * Uploads the next photo not yet uploaded, or sends the feedback once all are.
     */
    private void uploadNext() {
        List<PhotoInfo> photos = mAdapter.getImageDataList();
        // E.g. with 3 photos and 1 already uploaded, photo index 1 goes next. With no photos, the
        // request is sent at once.
        if (mImages.size() < photos.size()) {
            mOSSHelper.asyncPut(photos.get(mImages.size()).getPhotoPath());
            return;
        }
        AddFeedbackReq req = new AddFeedbackReq();
        req.setContent(mContent.getText().toString().trim());
        // A copy, so a later submit that clears mImages does not change the list this request
        // holds.
        req.setImages(new ArrayList<>(mImages));
        req.setLogOff(mLogOff);
        // The progress indicator appears only here, once the uploads are done, not while they run.
        showProgressLoading(false, false);
        Cheoa.getSession().addFeedback(req, this);
    }

    @Override
    public void onSuccess(String fileUrl, String filePath) {
        mImages.add(fileUrl);
        uploadNext();
    }

    @Override
    public void onError() {
        ToastUtil.error(this, R.string.toast_upload_fail);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Only the answer to the feedback request is handled here.
        if (request instanceof AddFeedbackReq) {
            if (response.isSuccess()) {
                ToastUtil.success(this, response.getMessage());
                finish();
            } else {
                ToastUtil.warning(this, response.getMessage());
            }
        }
    }
}
