/*
 * Starts the Spring Boot application with component scanning over all of com.lc.ibps.
 */
package com.lc.ibps.cloud.file;

import com.lc.ibps.cloud.file.util.FileCleanUtil;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;

/**
 * 文件服务启动类
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class FileApplication {

	public static void main(String[] args) {
		SpringApplication.run(FileApplication.class, args);
	}

	// 启动完成后开启预览文件自动清理
	@EventListener(ApplicationReadyEvent.class)
	public void onReady() {
		// Runs after ApplicationReadyEvent, so every bean, including the AppUtil environment, is
		// already set when cleanup begins.
		FileCleanUtil.autoClean();
	}
}
