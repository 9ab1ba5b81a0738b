/*
 * Starts the Spring Boot application context with auto-configuration and enables scheduling so
 * that any @Scheduled methods run.
 */
package com.jalvirix;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class LendbookApplication {

    public static void main(String[] args) {
        SpringApplication.run(LendbookApplication.class, args);
    }

}
