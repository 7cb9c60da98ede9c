// Stands in for RxHttp's cache mode enum (k.f.b.b).
package k.f.b;

/**
 * Only one mode here; RxHttp's CacheMode also has others, such as ONLY_NETWORK.
 */
public enum b {
    // Ask the network; when it cannot be reached, answer from the HTTP cache.
    REQUEST_NETWORK_FAILED_READ_CACHE
}
