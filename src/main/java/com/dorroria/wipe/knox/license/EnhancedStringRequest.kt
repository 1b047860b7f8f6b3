/*
 * A Volley request that turns the response body into a String using the charset named in the
 * response headers, then hands it to a string listener. Volley calls parseNetworkResponse to build
 * the result and then deliverResponse to pass it to mListener. The secondary constructor always
 * uses GET.
 */
package com.dorroria.wipe.knox.license

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONObject

class EnhancedStringRequest(
    method: Int,
    url: String?,
    private val jsonRequest: JSONObject?,
    private val mListener: Response.Listener<String>,
    errorListener: Response.ErrorListener?
) :
  Request<String>(method, url, errorListener) {

  override fun deliverResponse(response: String) {
    mListener.onResponse(response)
  }

  override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
    var parsed: String
    try {
      // parseCharset falls back to ISO-8859-1 when the Content-Type header names no charset, so
      // such a body is read as ISO-8859-1.
      parsed = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers)))
    } catch (e: UnsupportedEncodingException) {
      parsed = response.data.toString()
    }
    // The cache entry is built from the response headers, so Volley caches the result under its
    // usual header rules.
    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response))
  }

  companion object {
    private val TAG = EnhancedStringRequest::class.java.simpleName
  }

  constructor(
      url: String?,
      json: JSONObject?,
      listener: Response.Listener<String>,
      errorListener: Response.ErrorListener?
  )
      : this(Method.GET, url, json, listener, errorListener)
}
