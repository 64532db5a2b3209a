// Stand-in for the fleet service's model: where images are uploaded (an OSS bucket) and the upload credentials.
package com.work.api.open.model.client;

public class OpenImageConfig {
    private String endPoint;
    private String bucket;
    private String keyId;
    private String keySecret;
    private String token;
    private long expiration;

    public String getEndPoint() { return endPoint; }
    public String getBucket() { return bucket; }
    public String getKeyId() { return keyId; }
    public String getKeySecret() { return keySecret; }
    public String getToken() { return token; }
    public long getExpiration() { return expiration; }
}
