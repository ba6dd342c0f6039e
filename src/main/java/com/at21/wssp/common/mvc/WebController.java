/*
 * Front-controller servlet: GET and POST both go through doTask, which sets the request encoding,
 * finds a functionId in the query or multipart body, and calls executeTask. That method looks up
 * the function's OneMVBean and runs its model class by reflection. It then either forwards to the
 * mapped view or, if the model left a forward attribute in the session, dispatches back to this
 * servlet under the new id. Session attributes carry state across these hops, and failures are
 * logged and answered with status 500.
 */
package com.at21.wssp.common.mvc;

import com.at21.wssp.common.logging.Logger;
import com.at21.wssp.common.upload.ContentFactory;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WebController extends HttpServlet {

	private Logger logger;

	private ServletContext servletContext = null;

	private MVCPropertiesBean mvcPropBean = null;

	private static final String CONTENT_TYPE = "text/html; charset=gb2312";

	private final String minFunctionId = "1000";

	/**
	 * Fallback id for requests that name no function; it must be mapped in the mvc bundle, or
	 * executeTask throws.
	 */
	private final String maxFunctionId = "9999";

	// Nested ServletConfig object
	private ServletConfig servletConfig = null;

	// Initialize global variables
	public void init(ServletConfig conf) throws ServletException {
	    logger = Logger.getLogger("bsdt");
		servletConfig = conf;
		try {
		    PropertiesManager.getInstance();
			mvcPropBean = PropertiesManager.mvcPropBean_;
			servletContext = conf.getServletContext();
		} catch (Exception e) {
			logger.error("WEB接口init，错误信息：", e);
		}
	}

	public void doTask(HttpServletRequest request, HttpServletResponse response, String actionType) {
		try {
		    HttpSession session = request.getSession(true);
		    //until now,the webpage may only support style1
		    session.setAttribute("style", "style1");
			String encodingtype = (String) session.getAttribute("encodingtype");
			// The ISO8859-1 flag is set by executeTask before it forwards a GET; it is used once
			// and removed, and every other request is decoded as gb2312.
			if (actionType.equals("GET") && (encodingtype != null) &&
					encodingtype.equals("ISO8859-1")) {
				request.setCharacterEncoding("ISO8859-1");
				session.removeAttribute("encodingtype");
			} else
				request.setCharacterEncoding("gb2312");
			if (request.getCharacterEncoding() == null)
				request.setCharacterEncoding("gb2312");
			String functionId = null;

			String contentType = request.getContentType();
			ContentFactory holder = null;
			// Multipart bodies are parsed by ContentFactory with a limit of 1024*1024*10 =
			// 10485760 bytes, and functionId is read from the form fields.
			if ((contentType != null) &&
				(contentType.indexOf("multipart/form-data") >= 0)) {
				holder = ContentFactory.getContentFactory(request,
						1024 * 1024 * 10);		//服务器上传大小限制
				functionId = holder.getParameter("functionId");
				// When executeTask forwards an upload request, it stores the id in the session; if
				// the form has none, the id is taken from there, and the holder is dropped so a
				// ModelInterface model runs.
				if (functionId == null) {
					functionId = (String) session.getAttribute("functionId");
					session.removeAttribute("functionId");
					holder = null;
				}
			}
			else
				functionId = request.getParameter("functionId");
			if ((functionId == null) || (functionId.equals(""))) {
			    logger.error("未指明functionId值");
			    functionId=maxFunctionId;
			}
			logger.debug("functionId："+functionId);
			String loginUser=(String)session.getAttribute("USERID");
			logger.debug("loginUser："+loginUser);
			executeTask(functionId, session, request, response, actionType, holder);
		} catch (Exception e) {
			logger.error("WEB接口出错，错误信息：", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	private void executeTask(String functionId, HttpSession session,
			HttpServletRequest request, HttpServletResponse response,
			String actionType, ContentFactory holder)
			throws ClassNotFoundException, Exception {
		OneMVBean oneMVBean = mvcPropBean.getOneMVBean(functionId);
		if (oneMVBean == null) {
		    logger.error("WEB接口出错，错误信息：oneMVBean==null");
			    throw new Exception("WEB接口出错，错误信息：oneMVBean==null");
		}
		String modelName = oneMVBean.getModelName();
		String resultName = oneMVBean.getResultName();
		String jspName = oneMVBean.getViewName();

		logger.debug(modelName+"|||"+jspName);
		if (modelName == null) {
		    logger.error("WEB接口出错，错误信息：modelName为null");
			throw new Exception("WEB接口出错，错误信息：modelName为null");
		}
		// The model name dummy skips execution; any other name is loaded with Class.forName and
		// needs a public no-argument constructor.
		if (!modelName.equals("dummy")) {
			if (holder != null) {
				// A model class implementing the wrong interface throws ClassCastException, which
				// doTask turns into status 500; the model's return value is ignored.
				FileModelInterface executeModel = (FileModelInterface) Class
						.forName(modelName).newInstance();
				executeModel.execute(request, session, servletContext, holder);
			}
			else {
				ModelInterface executeModel = (ModelInterface) Class
						.forName(modelName).newInstance();
				executeModel.execute(request, session, servletContext);
			}
		}
		
		// Models pick the next step through the session attribute forward, which is removed at
		// once so it affects only this request; null, the text null or && mean the view is
		// rendered.
		String forward = (String) session.getAttribute("forward");
		session.removeAttribute("forward");
		if ((forward == null) || (forward.equals("null")) || (forward.equals("&&"))) {
			
			renderView(request, response, jspName);	
		}else{
			functionId = forward;
			RequestDispatcher dispatcher = servletContext
			.getRequestDispatcher(new StringBuffer().append(Constant.SERVLETPATH)
						.append("?functionId=").append(functionId).toString());
			// On the next pass, doTask decodes a GET as ISO8859-1, and for uploads it finds the id
			// in the session when the form lacks one.
			if (actionType.equals("GET"))
				session.setAttribute("encodingtype", "ISO8859-1");
			if (holder != null) {
					session.setAttribute("functionId", functionId);
			}
			dispatcher.forward(request, response);
			return;
		}
	}

	private void renderView(HttpServletRequest request, HttpServletResponse response,
	        String jspName) {
		try {
		    response.setHeader("Expires","0");
		    response.setHeader("Pragma","no-cache");
		    response.setHeader("Cache-Control","no-cache");
			// A view path the container cannot resolve yields a null dispatcher, which is caught
			// below; every failure here is logged and set to status 500 rather than thrown.
			RequestDispatcher dispatcher = servletContext
			        .getRequestDispatcher(jspName);
			dispatcher.forward(request, response);
		} catch (IOException e) {
		    logger.error("WEB接口出错，错误信息：", e);
		    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (ServletException e) {
		    logger.error("WEB接口出错，错误信息：", e);
		    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch(NullPointerException e){
		    logger.error("WEB接口出错，错误信息：", e);
		    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (Exception e) {
		    logger.error("WEB接口出错，错误信息：", e);
		    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
	        throws ServletException, IOException {
		doTask(request, response, "GET");
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
	        throws ServletException, IOException {
		doTask(request, response, "POST");
	}

	public void destroy() {
	}

}
