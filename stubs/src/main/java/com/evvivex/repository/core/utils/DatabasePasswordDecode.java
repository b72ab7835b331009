// Stands in for the absent framework: the program's bean that turns the configured database
// password into the real one; the framework hands spring.datasource.password to it.
package com.evvivex.repository.core.utils;

public interface DatabasePasswordDecode {

    String decodePassword(String pwd);
}
