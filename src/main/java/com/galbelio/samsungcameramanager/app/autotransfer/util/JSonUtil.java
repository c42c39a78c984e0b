package com.galbelio.samsungcameramanager.app.autotransfer.util;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

/**
 * Wraps a Jackson ObjectMapper. Parse and mapping failures are printed and the method returns
 * null.
 */
public class JSonUtil {
	
	/**
	 * Object to Json
	 * @param object : source Object
	 * ex) JSonUtil.toJSon(1)
	 * @return String
	 */
	public static String toJSon(Object object) {
		String jsonString = null;
		try {
			ObjectMapper mapper = new ObjectMapper();
			jsonString = mapper.writeValueAsString(object);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	/**
	 * Json to Object convert
	 * @param jsonString : source string
	 * @param classType : source Object class type
	 * ex) JSonUtil.mappingJSon("1", Integer.class)
	 * @return Object
	 */
	public static Object mappingJSon(String jsonString, Class<?> classType) {
		Object jsonObject = null;
		
		try {
			ObjectMapper mapper = new ObjectMapper();
			jsonObject = mapper.readValue(jsonString, classType);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	/**
	 * Json to Object list convert
	 * @param jsonString : source string
	 * @param classType : object type
	 * ex) JSonUtil.mappingListJSon("[\"1\",\"2\"]", String.class)
	 * @return Object
	 */
	public static Object mappingListJSon(String jsonString, Class<?> classType) {
		// Returns a List whose elements are of classType, or null on failure.
		Object jsonObject = null;
		
		try {
			ObjectMapper mapper = new ObjectMapper();
			jsonObject = mapper.readValue(jsonString, TypeFactory.defaultInstance()
					  .constructCollectionType(List.class, classType));
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	/**
	 * Takes the "message" text, URL-decodes it as UTF-8, then maps it as JSON. Throws
	 * StringIndexOutOfBoundsException if the markers are missing.
	 */
	public static Object extractObjectInReturnMessage(String resultMessage, Class<?> classType)
	                                                              throws StringIndexOutOfBoundsException, IOException {
		String message = getMessagePartInReturnMessage(resultMessage);
		String decodedMessage = URLDecoder.decode(message, "UTF-8");
		return mappingJSon(decodedMessage, classType);
	}
	
	/**
	 * The number starts 7 characters after the quoted key: 6 for "code" with its quotes, plus the
	 * colon. It ends at the last comma in the whole string. For {"code":200,"message":"x"}, p1 =
	 * 1, giving substring(8, 11) = "200". Whitespace there makes parseInt throw.
	 */
	public static int getCodePartInReturnMessage(String resultMessage) throws StringIndexOutOfBoundsException {
		int code = -1;
		
		String codeStr = "\"code\"";
	    int p1 = resultMessage.indexOf(codeStr);
	    
	    if (p1 == -1) { // code string Not found
	    	throw new StringIndexOutOfBoundsException("code string Not found " + "'" + codeStr + "'");
	    }
	    
		String commaStr = ",";
	    int p2 = resultMessage.lastIndexOf(commaStr);
	    
	    if (p2 == -1) { // , char Not found
	    	throw new StringIndexOutOfBoundsException(", char Not found " + "'" + commaStr + "'");
	    }
	    
	    // Guarantees at least one character between start and end.
	    if (p2 <= p1+7) {
	    	throw new StringIndexOutOfBoundsException("position error " + "'" + "p2 <= p1+7" + "'");
	    }
	    
	    code = Integer.parseInt(resultMessage.substring(p1+7, p2));
	    return code;
	}
	
	/**
	 * The value runs from 11 characters past the key to the last double quote in the whole string,
	 * so the message must be the final quoted field.
	 */
	public static String getMessagePartInReturnMessage(String resultMessage) throws StringIndexOutOfBoundsException {
		String message = null;
		
		String messageStr = "\"message\"";
	    int p1 = resultMessage.indexOf(messageStr);
	    
	    if (p1 == -1) { // message string Not found
	    	throw new StringIndexOutOfBoundsException("message string Not found " + "'" + messageStr + "'");
	    }
	    
		String quotesStr = "\"";
	    int p2 = resultMessage.lastIndexOf(quotesStr);
	    
	    if (p2 == -1) { // last char Not found 
	    	throw new StringIndexOutOfBoundsException("last char Not found " + "'" + quotesStr + "'");
	    }
	    
	    if (p2 <= p1+11) {
	    	throw new StringIndexOutOfBoundsException("position error " + "'" + "p2 <= p1+11" + "'");
	    }
	    
		message = resultMessage.substring(p1+11, p2);
		
		return message;
	}
}
