/*
 * Immutable purchase report naming the device, provider, SKU and token, plus an account flag that
 * only one of the two constructors fills.
 */
package cc.mellelix.intervaltimer.api;

public class PurchaseRequest {
    public final String provider;
    public final String sku;
    public final String token;
    public final String device;
    /**
     * Boxed Integer so that the four-argument constructor can leave it null, while the
     * five-argument constructor always sets a value.
     */
    public final Integer account_flag;
    
    public PurchaseRequest(String device, String provider, String sku, String token) {
        this.provider = provider;
        this.sku = sku;
        this.token = token;
        this.device = device;
        this.account_flag = null;
    }
    
    public PurchaseRequest(String device, String provider, String sku, String token, int accountFlag) {
        this.provider = provider;
        this.sku = sku;
        this.token = token;
        this.device = device;
        this.account_flag = accountFlag;
    }
}
