package app.json.placeholder;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class built on top of {@link ObjectMapper} to automatically resolve
 * placeholders in JSON tree files and create a Java object with the
 * placeholders replaced.<br>
 * In order to use placeholders an instance variable must be present in the
 * hierarchy tree.
 */
public class JsonPlaceholderResolver {

	/**
	 * Jackson mapper
	 */
	private ObjectMapper mapper = null;
	
	/**
	 * Placeholder pattern
	 */
	private final Pattern placeholderPattern = Pattern.compile("\\$\\{([a-zA-Z\\.]+)\\}");

	/**
	 * Default constructor
	 */
	public JsonPlaceholderResolver() {
		this.mapper = new ObjectMapper();
	}
	
	/**
	 * Configure specific deserialization features in the Jackson mapper
	 */
	public void configureFeature(DeserializationFeature feature, boolean state) {
		this.mapper.configure(feature, state);
	}
	
	/**
	 * Read The JSON input and map it according to the type reference
	 * parameter
	 */
	public <T> T readByTypeReference(String jsonInput, TypeReference<T> type) throws IOException, NoSuchFieldException, IllegalAccessException {
		// Placeholders are resolved after Jackson builds the object, by mutating its fields in
		// place.
		T focus = this.mapper.readValue(jsonInput, type);
		resolveFields(focus);
		return focus;
	}
	
	/**
	 * Read The JSON input and map it according to the type parameter
	 */
	public <T> T readByClass(String jsonInput, Class<T> type) throws IOException, IllegalAccessException, NoSuchFieldException {
		T focus = this.mapper.readValue(jsonInput, type);
		resolveFields(focus);

		return focus;
	}
	
	/**
	 * Starts the resolution on the variables inside the root instance variable
	 */
	private <T> void resolveFields(T root) throws IllegalAccessException, NoSuchFieldException {
		resolveFieldsIn(root, root);
	}

	/**
	 * Resolve the field paths tracking back to the root parameter
	 */
	private <T> void resolveFieldsIn(T focus, T root) throws IllegalAccessException, NoSuchFieldException {
		// Only class and super class variables are resolved
		List<Field> allFields = new ArrayList<Field>();
		allFields.addAll(Arrays.asList(focus.getClass().getDeclaredFields()));
		// Fields come from the class itself and its direct superclass only; deeper ancestors are
		// not scanned.
		allFields.addAll(Arrays.asList(focus.getClass().getSuperclass().getDeclaredFields()));
		
		for (Field field : allFields) {
			// Static, transient and @JsonIgnore members are not resolved
			if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || field.isAnnotationPresent(JsonIgnore.class))
				continue;
			
			field.setAccessible(true);
			Object value = field.get(focus);
			
			if (value instanceof String) {
				// The field is written back even when the string had no placeholders.
				field.set(focus, resolveText((String)value, focus, root));
			} else if (value != null && value instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<Object, Object> map = (Map<Object, Object>)value;
				// Only map values are walked; keys are left untouched.
				for (Map.Entry<Object, Object> entry : map.entrySet()) {
					if (entry.getValue() instanceof String)
						entry.setValue(resolveText((String)entry.getValue(), focus, root));
					else if (isNestedObject(entry.getValue()))
						resolveFieldsIn(entry.getValue(), root);
				}
			} else if (value != null && value instanceof List) {
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>)value;
				for (int i = 0; i < list.size(); i++) {
					Object obj = list.get(i);
					if (obj instanceof String)
						list.set(i, resolveText((String)obj, focus, root));
					else if (isNestedObject(obj))
						resolveFieldsIn(obj, root);
				}
			} else if (value != null && (!(value instanceof Double) && !(value instanceof Integer) && !(value instanceof Boolean) && !(value instanceof Short) && !(value instanceof Long) && !(value instanceof Float) && !(value instanceof Character)) && !(value.getClass().isEnum())){
				resolveFieldsIn(value, root);	// Nested object
			}
		}
		
	}
	

	/**
	 * Resolve the placeholders inside a string field, or a string element of a list or map
	 */
	private String resolveText(String text, Object focus, Object root) throws NoSuchFieldException, IllegalAccessException {
		Map<String, String> placeholders = extractPlaceholders(this.placeholderPattern.matcher(text));
		for (String param : placeholders.keySet()) {
			// A name with a dot is a path walked from the root object. A name without one is read
			// only from the current object's own declared fields.
			if (param.contains(".")) { // Reference to object parameter
				// The key is the whole match, so every "${a.b}" in the text is replaced by the
				// value that path resolves to.
				text = text.replace(param, resolveReference(placeholders.get(param), root));
			} else {	// Reference to pojo parameter
				Field data = focus.getClass().getDeclaredField(placeholders.get(param));
				data.setAccessible(true);
				text = text.replace(param, String.valueOf(data.get(focus)));
			}
		}
		return text;
	}

	/**
	 * Tell whether an element is an object whose fields can be walked
	 */
	private boolean isNestedObject(Object value) {
		return value != null && !(value instanceof String) && !(value instanceof Number) && !(value instanceof Boolean) && !(value instanceof Character) && !value.getClass().isEnum();
	}

	/**
	 * Resolve the access reference to the various values inside the entire pojo
	 */
	private String resolveReference(String fieldRef, Object root) throws NoSuchFieldException, IllegalAccessException {
		StringTokenizer st = new StringTokenizer(fieldRef, ".");
		return resolvePath(st, root);
	}
	
	/**
	 * Resolve the reference path to retrieve the correct string value inside the data structure
	 */
	private String resolvePath(StringTokenizer st, Object focus) throws NoSuchFieldException, IllegalAccessException {
		String fieldName = st.nextToken();
		Field field;
		
		try {
			field = focus.getClass().getDeclaredField(fieldName);
		} catch (NoSuchFieldException ex) {	// Try with the superclass
			// Path lookup falls back to the direct superclass only, matching the field scan above.
			field = focus.getClass().getSuperclass().getDeclaredField(fieldName);
		}
		
		field.setAccessible(true);
		Object obj = field.get(focus);
		// The walk stops at the first String it reaches and ignores any tokens left over. For
		// "${a.b}" where field a already holds a String, that String is returned and b is never
		// read.
		if (obj instanceof String)
			return (String)obj;
		else if (obj == null || !st.hasMoreTokens())
			return String.valueOf(obj);
		else
			return resolvePath(st, obj);
	}
	
	/**
	 * Extract the placeholders within the string value reached into the JSON tree
	 */
    private Map<String, String> extractPlaceholders(Matcher m) {
        Map<String, String> params = new HashMap<>();
        while (m.find())
        	params.put(m.group(), m.group(1));
        
        return params;
    }

	
}
