#!/usr/bin/env bash
# Build step run by Maven (process-resources): the checked-in *_ViewBinding.java files are the bindings
# compiled for their classes, so the processor's own output for those classes is dropped.
set -euo pipefail
cd src/main/java
find . -name '*_ViewBinding.java' | while read -r f; do rm -f "../../../target/generated-sources/butterknife/$f"; done
