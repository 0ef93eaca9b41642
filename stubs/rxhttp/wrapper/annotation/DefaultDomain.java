// Stand-in for rxhttp (not served): marks the field holding the default domain. No request here
// relies on it (the app downloads absolute urls), so nothing reads it.
package rxhttp.wrapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface DefaultDomain {
}
