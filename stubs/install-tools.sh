#!/usr/bin/env bash
# Lays out the tools at the absolute paths that the project's scripts name, as links: the jars of
# this build (run `mvn -B package` first, or the links wait for it) and Debian's bowtie2 and
# samtools (apt-get install bowtie2 samtools). Needs write access to /home.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)

link() { mkdir -p "$(dirname "$2")"; ln -sfn "$1" "$2"; }

for home in researcher analyst; do
  lib=/home/$home/jdoe/soft/eclipse/eclipse/workspace/lib
  link "$top/stubs/target/GenomeAnalysisTK.jar" "$lib/GenomeAnalysisTK.jar"
  link "$top/002_org/target/rbio.jar" "$lib/rbio.jar"
  link "$top/002_org/target/lib/args4j-2.0.10.jar" "$lib/args4j-2.0.10.jar"
done
link "$top/001_jaldeno/target/paper_rrbs_caller.jar" /home/researcher/jdoe/soft/eclipse/eclipse/workspace/lib/paper_rrbs_caller.jar

bt2=/home/researcher/jdoe/soft/bowtie2/bowtie2-2.0.0-beta5
link "$(command -v bowtie2)" "$bt2/bowtie2"
link "$(command -v bowtie2-build)" "$bt2/bowtie2-build"
link "$(command -v samtools)" /home/researcher/jdoe/soft/samtools/samtools-0.1.6/samtools

# snpEff 2.0.5 and GATK 1.6 of SSniperSnpeffAnnotate: the stand-ins from stubs/, with a tiny
# GRCh37.64 snpEff database (one gene, stubs/snpeff/) built by Debian's snpEff (apt-get install snpeff).
se=/home/analyst/jdoe/soft/snpeff/snpEff_2_0_5
link "$top/stubs/target/stubs-1.0-snpEff.jar" "$se/snpEff.jar"
mkdir -p "$se/data/GRCh37.64"
cp "$top/stubs/snpeff/genes.gtf" "$top/stubs/snpeff/sequences.fa" "$se/data/GRCh37.64/"
printf 'data.dir = ./data/\nGRCh37.64.genome : Homo_sapiens\n' > "$se/snpEff.config"
(cd "$se" && snpEff build -gtf22 -noCheckCds -noCheckProtein -c "$se/snpEff.config" GRCh37.64 > build.log 2>&1)
link "$top/stubs/target/GenomeAnalysisTK.jar" /home/analyst/jdoe/soft/gatk/GenomeAnalysisTK-1.6-11-g3b2fab9/GenomeAnalysisTK.jar
