// Stand-in for the maker's network library: the base of every request sent to the service.
package com.http.network.model;

public abstract class RequestWork {
}
