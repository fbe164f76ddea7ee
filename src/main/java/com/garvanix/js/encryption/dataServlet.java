/*
 * Handles POSTs by decrypting the data parameter with dataDecrypt and writing the text back, or
 * answering 400 when decryption yields null.
 */
package com.garvanix.js.encryption;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class dataServlet extends HttpServlet {
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String b64 = request.getParameter("data");
		dataDecrypt datadecrypt =new dataDecrypt();
		String json =datadecrypt.doDecrypt(b64);
		if (json == null) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		// getBytes() with no charset uses the platform default encoding.
		response.getOutputStream().write(json.getBytes());
	}
}
