// Stand-in for the fleet service's request: feedback text and photos, or a request to close the account.
package com.work.api.open.model;

import com.http.network.model.RequestWork;
import java.util.List;

public class AddFeedbackReq extends RequestWork {
    private String content;
    private List<String> images;
    private boolean logOff;

    public void setContent(String content) { this.content = content; }
    public void setImages(List<String> images) { this.images = images; }
    public void setLogOff(boolean logOff) { this.logOff = logOff; }
}
