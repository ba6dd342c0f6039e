/*
 * Parses a multipart request once through commons-fileupload with disk-backed items, keeps only
 * the plain form fields, and serves them by name as strings.
 */
package com.at21.wssp.common.upload;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Holds the form fields of a multipart/form-data request, parsed by
 * commons-fileupload within the given size limit and decoded with the
 * request's character encoding.
 */
public class ContentFactory {
	private Map parameters = new HashMap();

	private ContentFactory() {
	}

	/**
	 * A body larger than maxSize makes parseRequest throw a FileUploadException, so no holder is
	 * returned.
	 */
	public static ContentFactory getContentFactory(HttpServletRequest request, int maxSize)
			throws FileUploadException, IOException {
		ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
		upload.setSizeMax(maxSize);
		// When the request declares no encoding, item.getString() falls back to the library's
		// default charset.
		String encoding = request.getCharacterEncoding();
		ContentFactory holder = new ContentFactory();
		List items = upload.parseRequest(request);
		for (Iterator i = items.iterator(); i.hasNext();) {
			FileItem item = (FileItem) i.next();
			// Only the first value of a repeated field is kept, and uploaded file parts are
			// dropped entirely.
			if (item.isFormField() && !holder.parameters.containsKey(item.getFieldName())) {
				holder.parameters.put(item.getFieldName(),
						encoding == null ? item.getString() : item.getString(encoding));
			}
		}
		return holder;
	}

	/**
	 * Returns null for a field that was absent or was sent as a file.
	 */
	public String getParameter(String name) {
		return (String) parameters.get(name);
	}
}
