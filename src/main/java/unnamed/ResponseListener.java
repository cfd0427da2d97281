/*
 * Abstract callback that receives a request builder through onResponse.
 */
package unnamed;

public abstract class ResponseListener {
    public abstract void onResponse(RequestBuilder request);
}
