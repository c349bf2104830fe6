package com.edu.pbl.common;

/**
 * 基础课程
 */
public class Course {
}
