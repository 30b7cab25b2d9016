/*
 * Filters web-view navigation and resource loading. shouldOverrideUrlLoading hands URLs in the app
 * scheme or the hy scheme to SchemeDispatcher. shouldInterceptRequest serves resources from
 * HybridManager's local store and undoes cross-domain font URL rewriting. For CSS from two fixed
 * domain suffixes it wraps the stylesheet in ReplaceURLStream, which moves font URLs onto the page
 * host and carries the real host in a query parameter. getFontUrl supplies those font URLs and
 * caches them per page URL in a static map shared by all instances; hasL switches from this
 * rewriting to adding a wildcard CORS header on local fonts.
 */
package com.lantalio.hy;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.QHepburnMimeTypeUtils;
import com.lantalio.hy.util.QunarWebResourceResponse;
import com.lantalio.hy.util.UrlUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 默认过滤器实现
 * 处理Scheme和资源拦截
 */
public class DefaultFilter implements IFilter {

	private static final String TAG = "DefaultFilter";
	/**
	 * URLs in this scheme are treated as the app scheme and rewritten to it before dispatch.
	 */
	public final static String hyScheme = "qunarhy";
	/**
	 * Query key appended by ReplaceURLStream; its value is the real host of a font URL that was
	 * moved onto the page host.
	 */
	public final static String crossDomainPrefix = "Hy_origin_host_domain=";
	/**
	 * 默认关闭
	 */
	public static boolean hasL = false;
	/**
	 * CSS引用的字体url方式
	 * 页面url=字体url列表
	 */
	private static Map<String, List<String>> fontUrl = new HashMap<String, List<String>>();


	/**
	 * Returns true only when the URL uses one of the two schemes and dispatch does not throw. The
	 * app scheme is compared ignoring case; the hy scheme must match exactly.
	 */
	public boolean shouldOverrideUrlLoading(View view, String url) {
		boolean rs = false;
		Uri uri = Uri.parse(url);

		if (ProjectManager.getInstance().getScheme().equalsIgnoreCase(uri.getScheme()) || hyScheme.equals(uri.getScheme())) {
			if(hyScheme.equals(uri.getScheme())) {
				// replaceFirst changes only the first match, which is the scheme prefix at the
				// start of the URL.
				url = url.replaceFirst(hyScheme, ProjectManager.getInstance().getScheme());
			}
			try {
				SchemeDispatcher.sendScheme(view.getContext(), url);
				// A dispatch that throws is logged and leaves the result false.
				rs = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rs;
	}

	/**
	 * <p>字体文件的访问是跨域的，通过url参数替换host</p>
	 * <ol>
	 *     <li>url address not same</li>
	 *     <li>just view qunar host replace font file</li>
	 *     <li>can't find from local just use online</li>
	 * </ol>
	 */

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public QunarWebResourceResponse shouldInterceptRequest(View view,
			String url, String originalUrl) {
		LogTool.i(TAG, "interceptRequest url=" + url);
		QunarWebResourceResponse resultResponse = null;
		// With interception turned off the method returns null.
		if (ProjectManager.getInstance().isResourceIntercept()) {
			boolean isCrossHost = false;

			if (!hasL && url.contains(crossDomainPrefix)
					&& UrlUtils.getHostByUrl(url).equals(UrlUtils.getHostByUrl(originalUrl))) {
				String replaceId = UrlUtils.getQuery(url, crossDomainPrefix.replace("=", "")) ;
				
				url = url.replace(UrlUtils.getHostByUrl(originalUrl), replaceId)
						.replace(crossDomainPrefix + replaceId, "");
				if(url.endsWith("?")) {
					url = url.replace("?", "");
				}
				isCrossHost = true;

				LogTool.i(TAG, "font url replaced=" + url);
			}

			// A font on a host other than the page host that was not rewritten gets null here,
			// before local resources are checked.
			if (UrlUtils.isFont(url) && !isCrossHost) {
				if(!UrlUtils.getHostByUrl(url).equals(UrlUtils.getHostByUrl(originalUrl)))
					return null;
			}

			WebResourceResponse resultResponseObj = HybridManager.getInstance()
					.getResByUrl(url);

			if (resultResponseObj != null) {
				// The MIME type always comes from the URL and replaces whatever the stored
				// response had.
				resultResponseObj.setMimeType(QHepburnMimeTypeUtils.obtainMimeType(url));
			}

			// With hasL on, a local font gets a wildcard Access-Control-Allow-Origin header
			// instead of URL rewriting.
			if (hasL && resultResponseObj != null && UrlUtils.isFont(url)) {
				Map<String, String> header = new HashMap<String, String>();
				header.put("Access-Control-Allow-Origin", "*");
				resultResponseObj.setResponseHeaders(header);
			}

			// css inner font url replaced
			boolean isQunarUrl = false;

			try {
				Uri uri = Uri.parse(url);
				// Marks URLs whose host ends in either fixed domain suffix. A URL with no host
				// throws here; the exception is logged and the flag stays false.
				if (uri.getHost().endsWith(".vallalia.com") || uri.getHost().endsWith(".qunarzz.com")) {
					isQunarUrl = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// CSS from those domains is rewritten whether it is local or fetched. A local body
			// passes null as the encoding, so ReplaceURLStream falls back to utf-8.
			if (!hasL && UrlUtils.urlSuffixed(url, ".css") && isQunarUrl) {
				if (resultResponseObj != null) {
					LogTool.i(TAG, "css replaced=" + url);
					resultResponseObj.setData(new ReplaceURLStream(resultResponseObj.getData(), null, getFontUrl(url, originalUrl), UrlUtils.getHostByUrl(originalUrl)));
				} else {
					LogTool.i(TAG, "net css replaced=" + url);
					// Network fetch with a 5 second connect timeout; execute blocks the calling
					// thread until the response arrives.
					OkHttpClient mOkHttpClient = new OkHttpClient();
					mOkHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
					final Request request = new Request.Builder()
							.url(url)
							.build();
					try {
						Response result = mOkHttpClient.newCall(request).execute();
						InputStream data = new ReplaceURLStream(result.body().byteStream(), UrlUtils.getOkHttpEncoding(result), getFontUrl(url, originalUrl), UrlUtils.getHostByUrl(originalUrl));

						resultResponseObj = new WebResourceResponse(
								UrlUtils.getOkHttpContenttype(result), UrlUtils.getOkHttpEncoding(result), data);
					} catch (IOException e) {
						// On failure the response stays null and the request falls through to the
						// steps below.
						LogTool.e(TAG, String.format("网络请求异常url=%s", url));
					}

				}
			}

			// 跨域替换后的资源本地没有时从网络获取
			if (!hasL && isCrossHost && isQunarUrl && null == resultResponseObj) {
				OkHttpClient mOkHttpClient = new OkHttpClient();
				mOkHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
				final Request request = new Request.Builder()
						.url(url)
						.build();
				try {
					Response result = mOkHttpClient.newCall(request).execute();
					InputStream data = result.body().byteStream();
					resultResponseObj = new WebResourceResponse(
							UrlUtils.getOkHttpContenttype(result), UrlUtils.getOkHttpEncoding(result), data);
				} catch (IOException e) {
					LogTool.e(TAG, String.format("网络请求异常url=%s", url), e);
				}
			}
			
			
			if (resultResponseObj != null) {
				// With hasL on and headers present, the longer constructor is used with status 200
				// and reason OK, so the headers are carried into the returned response.
				if(hasL && null != resultResponseObj.getResponseHeaders()) {
					resultResponse = new QunarWebResourceResponse(resultResponseObj.getMimeType(), resultResponseObj.getEncoding(), 
							200, "OK", resultResponseObj.getResponseHeaders(), resultResponseObj.getData());
				}else {
					resultResponse = new QunarWebResourceResponse(resultResponseObj.getMimeType(), resultResponseObj.getEncoding(), resultResponseObj.getData());
				}
			}
		}

		return resultResponse;
	}
	
	/**
	 * Blocking fetch that returns the open body stream, or null on an IO error.
	 */
	public InputStream netGetStream(String url) {
		InputStream data = null;
		final Request request = new Request.Builder()
				.url(url)
				.build();
		OkHttpClient mOkHttpClient = new OkHttpClient();
		mOkHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);

		try {
			Response result = mOkHttpClient.newCall(request).execute();
			data = result.body().byteStream();
		} catch (IOException e) {
			LogTool.e("waimai", String.format("网络请求异常url=%s", url), e);
		}
		return data;
	}
	
	/**
	 * When the resource URL is the page URL itself, that page's cached list is dropped, so a new
	 * page load rebuilds it. The hybrid id is looked up from the resource URL first and from the
	 * page URL second. With no id an empty list is returned and nothing is cached, so the lookup
	 * runs again next time.
	 */
	public List<String> getFontUrl(String currentUrl, String originUrl) {

		if(currentUrl.equals(originUrl)) {
			fontUrl.remove(originUrl);
		}

		List<String> result = null;
		
		if(fontUrl.containsKey(originUrl)) {
			result = fontUrl.get(originUrl);
		} else {
			String hyid = HybridManager.getInstance().getHybrididByUrl(currentUrl);
			if(TextUtils.isEmpty(hyid)) {
				hyid = HybridManager.getInstance().getHybrididByUrl(originUrl);
			}
			
			result = new ArrayList<String>();
			if(!TextUtils.isEmpty(hyid)) {
				List<String> urls = HybridManager.getInstance().getUrlsByHyId(hyid);
				for(String url : urls) {
					if(UrlUtils.isFont(url)) {
						result.add(url);
					}
				}
				
				fontUrl.put(originUrl, result);
			}
		}
		
		return result;
	}
	
	/**
	 * Input stream that buffers the whole source on the first read, rewrites listed font URLs line
	 * by line, and then serves the result one byte at a time.
	 */
	public static class ReplaceURLStream extends InputStream {

		private InputStream originInputStream;
		private String encode = "utf-8";
		private List<String> urls = new ArrayList<String>();
		private boolean readFinished = false;
		private byte[] byteResult = new byte[0];
		private int index = 0;
		private StringBuilder resultStr = new StringBuilder();
		/**
		 * Holds every source line until the rewrite finishes, then is set to null.
		 */
		private List<String> noUsedForNotGC = new ArrayList<String>();
		private String hostDomain;

		
		public ReplaceURLStream(InputStream _data, String _encode, List<String> _urls, String _hostDomain) {
			this.originInputStream = _data;
			if(!TextUtils.isEmpty(_encode))
				this.encode = _encode;
			
			if(null != _urls) {
				this.urls = _urls;
			}
			this.hostDomain = _hostDomain;
		}

		/**
		 * Reports the source stream's count, not the rewritten buffer's, so it can differ from
		 * what read returns.
		 */
		@Override
		public int available() throws IOException {
			return originInputStream.available();
		}

		@Override
		public int read() throws IOException {
			// The first read loads and rewrites the whole source. If decoding fails, the stream
			// reads as empty.
			if (!readFinished) {
				readAllStream();
				readFinished = true;
			}

			if(index >= byteResult.length) {
				return -1;
			}

			// Masking with 0xFF returns bytes as 0 to 255, which keeps -1 free for end of stream.
			return byteResult[index++] & 0xFF;
		}

		private void readAllStream() {
			try {
				String tmpStr = null;
				// readLine drops line endings and each line is written back with a single newline,
				// so CRLF input comes out with LF.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(originInputStream, encode));
				while ((tmpStr = bufferedReader.readLine()) != null) {
					noUsedForNotGC.add(tmpStr);
					for (String url : urls) {
						if (tmpStr.contains(url)) {
							String oldHost = url.split("\\/+")[1];
							String replaceUrl = url.replace(oldHost, hostDomain);

							if(!replaceUrl.contains("?")) {
								replaceUrl += "?";
							}

							replaceUrl += crossDomainPrefix + UrlUtils.getHostByUrl(url);

							tmpStr = tmpStr.replace(url, replaceUrl);
						}
					}

					resultStr.append(tmpStr).append("\n");
				}

				noUsedForNotGC = null;
				// Encoded back with the same charset the source was decoded with.
				byteResult = resultStr.toString().getBytes(encode);
			} catch (UnsupportedEncodingException e) {
				LogTool.e("input", "", e);
			} catch (IOException e) {
				LogTool.e("input", "", e);
			}

		}
	}
}
