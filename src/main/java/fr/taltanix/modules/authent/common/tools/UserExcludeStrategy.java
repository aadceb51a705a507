/*
 * Gson exclusion strategy that takes the declaring class of the first field it is asked about as
 * the origin. Fields of any class with the origin's simple name are always kept, and their names
 * are recorded. Fields of other classes are skipped when their name was already recorded. The
 * origin and the recorded names last for the whole life of the instance.
 */
package fr.taltanix.modules.authent.common.tools;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.util.ArrayList;

public class UserExcludeStrategy implements ExclusionStrategy {

    private Class<?> originClass = null;
    private ArrayList<String> excludeField = new ArrayList<>();


    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        String fieldName = fieldAttributes.getName();
        Class<?> theClass = fieldAttributes.getDeclaringClass();

        if (originClass == null) {
            originClass = theClass;
        }

        if (theClass.getSimpleName().equals(originClass.getSimpleName())) {
            if (!isFieldInArray(fieldName)) {
                excludeField.add(fieldName);
            }
            return false;
        } else  {
            if (isFieldInArray(fieldName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> aClass) {
        // Whole classes are never skipped; only fields are filtered.
        return false;
    }

    private boolean isFieldInArray(String curFieldName) {
        for (String field : excludeField) {
            if (field.equals(curFieldName)) {
                return true;
            }
        }
        return false;
    }
}
