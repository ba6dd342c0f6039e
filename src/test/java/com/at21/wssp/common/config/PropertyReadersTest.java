/*
 * Checks that each property manager reads only its own file, that a read racing the first load
 * still sees the whole file, and that PropertiesBean copies the keys it knows from a bundle.
 */
package com.at21.wssp.common.config;

import static org.junit.Assert.*;

import com.at21.wssp.common.mvc.PropertiesBean;
import com.at21.wssp.common.property.BasePropertyManager;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.PropertyResourceBundle;
import org.junit.Test;

public class PropertyReadersTest {

	@Test
	public void propertyManagersReadTheirFilesTrimmed() {
		// "greeting" and "home" are in different files, so each manager returns null for the
		// other's key.
		assertEquals("hello", PropertyManager.getProperty("greeting"));
		assertNull(PropertyManager.getProperty("home"));
		assertEquals("/opt/wssp", BasePropertyManager.getProperty("home"));
		assertNull(BasePropertyManager.getProperty("greeting"));
	}

	@Test
	public void aReadDuringTheFirstLoadSeesTheWholeFile() throws Exception {
		// The large file goes next to common.properties on the test classpath so the resource path
		// "/big.properties" resolves.
		File big = new File(new File(getClass().getResource("/common.properties").toURI()).getParentFile(), "big.properties");
		big.deleteOnExit();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 200000; i++) {
			text.append("key").append(i).append("=value\n");
		}
		Files.write(big.toPath(), text.toString().getBytes());
		// The private String constructor, called by reflection, gives a fresh manager instead of
		// the shared one.
		Constructor constructor = PropertyManager.class.getDeclaredConstructor(String.class);
		constructor.setAccessible(true);
		final PropertyManager manager = (PropertyManager) constructor.newInstance("/big.properties");
		Field properties = PropertyManager.class.getDeclaredField("properties");
		properties.setAccessible(true);
		// The first thread triggers loading; the loop then waits until the private map is
		// published, or the thread has died, and reads the last of 200000 keys at once. A map
		// exposed before it was filled would miss key199999.
		Thread first = new Thread(() -> manager.getProp("key0"));
		first.start();
		while (properties.get(manager) == null && first.isAlive()) {
			Thread.onSpinWait();
		}
		assertEquals("value", manager.getProp("key199999"));
		first.join();
	}

	@Test
	public void propertiesBeanTakesTheKeysItKnows() throws Exception {
		PropertiesBean bean = new PropertiesBean(new PropertyResourceBundle(new StringReader(
				"dbuser=scott\ndbpass=tiger\ndburi=jdbc:test\nimage=/img\ncontroller=/webcontroller\nlogConfig=/log4j.properties\n"
						+ "uploadDir=/upload\nError_File_Name=error.log\nError_File_www_Path=/errors\nother=ignored\n")));
		// User and password come through static getters and the other keys through instance
		// getters; "other" has no getter and is not checked.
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
