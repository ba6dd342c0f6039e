package com.at21.wssp.common.config;

import static org.junit.Assert.*;

import com.at21.wssp.common.mvc.PropertiesBean;
import com.at21.wssp.common.property.BasePropertyManager;
import java.io.StringReader;
import java.util.PropertyResourceBundle;
import org.junit.Test;

public class PropertyReadersTest {

	@Test
	public void propertyManagersReadTheirFilesTrimmed() {
		assertEquals("hello", PropertyManager.getProperty("greeting"));
		assertNull(PropertyManager.getProperty("home"));
		assertEquals("/opt/wssp", BasePropertyManager.getProperty("home"));
		assertNull(BasePropertyManager.getProperty("greeting"));
	}

	@Test
	public void propertiesBeanTakesTheKeysItKnows() throws Exception {
		PropertiesBean bean = new PropertiesBean(new PropertyResourceBundle(new StringReader(
				"dbuser=scott\ndbpass=tiger\ndburi=jdbc:test\nimage=/img\ncontroller=/webcontroller\nlogConfig=/log4j.properties\n"
						+ "uploadDir=/upload\nError_File_Name=error.log\nError_File_www_Path=/errors\nother=ignored\n")));
		assertEquals("scott", PropertiesBean.getDBUserName());
		assertEquals("tiger", PropertiesBean.getDBPassword());
		assertEquals("jdbc:test", bean.getDbUri());
		assertEquals("/img", bean.getImagePath());
		assertEquals("/webcontroller", bean.getControllerPath());
		assertEquals("/log4j.properties", bean.getLog4jConfigPath());
		assertEquals("/upload", bean.getUploadDir());
		assertEquals("error.log", bean.getErrFileName());
		assertEquals("/errors", bean.getErrorFile_WWWPath());
	}
}
