// Stand-in for the maker's framework enum CacheKeyEnum: the keys of BusinessController's cache that the code reads.
package ctrip.business.controller;

public enum CacheKeyEnum {
    client_id
}
