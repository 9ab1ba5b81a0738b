package com.example.lendbook;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Component and repository scanning start at this class's package and below.
 */
@SpringBootApplication
public class LendbookApplication {

    public static void main(String[] args) {
        SpringApplication.run(LendbookApplication.class, args);
    }

}
