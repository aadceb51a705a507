/*
 * Checks that the resolver fills ${...} placeholders while mapping JSON to classes. A bare name
 * resolves against fields of the same object, a dotted path resolves from the root, and both work
 * inside nested objects and list items.
 */
package app.json.placeholder;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.DeserializationFeature;

import java.util.List;

import org.junit.Test;

public class JsonPlaceholderResolverTest {

    /**
     * Public fields let the mapper fill these classes without setters.
     */
    public static class Root {
        public General general;
        public Services services;
    }

    public static class General {
        public String host;
        public String version;
        public String path;
    }

    public static class Services {
        public String checkversion;
        public List<Service> others;
    }

    public static class Service {
        public String url;
    }

    @Test
    public void resolvesPathsFromTheRootAndOwnFieldsThroughNestedObjectsAndLists() throws Exception {
        JsonPlaceholderResolver resolver = new JsonPlaceholderResolver();
        // Lets the read skip the unknown top-level key in the input instead of failing.
        resolver.configureFeature(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        Root root = resolver.readByClass("{\"general\":{\"host\":\"http://127.0.0.1:8080\",\"version\":\"2.12\","
                + "\"path\":\"/v${version}\"},\"services\":{\"checkversion\":\"${general.host}/check?v=${general.version}\","
                + "\"others\":[{\"url\":\"${general.host}/ept\"}]},\"unknown\":1}", Root.class);

        assertEquals("/v2.12", root.general.path);
        assertEquals("http://127.0.0.1:8080/check?v=2.12", root.services.checkversion);
        assertEquals("http://127.0.0.1:8080/ept", root.services.others.get(0).url);
    }
}
